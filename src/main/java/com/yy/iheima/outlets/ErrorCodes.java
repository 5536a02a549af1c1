package com.yy.iheima.outlets;

/**
 * Gathers named integer result codes, from 200 up to 788, whose names spell out their own values,
 * for comparison against codes returned elsewhere. The class holds no logic.
 */
public final class ErrorCodes {
	
    /**
     * As static final int constants, these are inlined into callers at compile time, so changing a
     * value here only takes effect once the callers are recompiled.
     */
    public static final int CODE_200 = 200;	
	
	public static final int CODE_202 = 202;
	public static final int CODE_204 = 204;
		
    public static final int CODE_300 = 300;

    public static final int CODE_400 = 400;
    public static final int CODE_401 = 401;
    public static final int CODE_403 = 403;
    public static final int CODE_404 = 404;
    public static final int CODE_405 = 405;
    public static final int CODE_406 = 406;
    public static final int CODE_407 = 407;
    public static final int CODE_408 = 408;
    public static final int CODE_409 = 409;
    public static final int CODE_414 = 414;
    public static final int CODE_415 = 415;
    public static final int CODE_416 = 416;
    public static final int CODE_417 = 417;
    public static final int CODE_418 = 418;
    public static final int CODE_419 = 419;
    public static final int CODE_500 = 500;
    public static final int CODE_504 = 504;
    public static final int CODE_505 = 505;
    /**
     * 453 is listed among the 500-range codes rather than with the 400 group; declaration order
     * has no effect on the values.
     */
    public static final int CODE_453 = 453;
    
    /**
     * Codes from 506 to 559 are not contiguous: 514 to 520 and 532 to 549 have no constant.
     */
    public static final int CODE_506 = 506;
    public static final int CODE_507 = 507;
    public static final int CODE_508 = 508;
    public static final int CODE_509 = 509;
    public static final int CODE_510 = 510;
    public static final int CODE_511 = 511;
    public static final int CODE_512 = 512;
    public static final int CODE_513 = 513;
    public static final int CODE_521 = 521;
    public static final int CODE_522 = 522;
    public static final int CODE_523 = 523;
    public static final int CODE_524 = 524;
    public static final int CODE_525 = 525;
    public static final int CODE_526 = 526;
    public static final int CODE_527 = 527;
    public static final int CODE_528 = 528;
    public static final int CODE_529 = 529;
    public static final int CODE_530 = 530;
    public static final int CODE_531 = 531;
    public static final int CODE_550 = 550;
    public static final int CODE_551 = 551;
    public static final int CODE_552 = 552;
    public static final int CODE_553 = 553;
    public static final int CODE_554 = 554;
    public static final int CODE_555 = 555;
    public static final int CODE_556 = 556;
    public static final int CODE_557 = 557;
    public static final int CODE_558 = 558;
    public static final int CODE_559 = 559;

    /**
     * No mapping from value to constant or default is provided, so code that checks against this
     * set must handle values with no constant, such as 501, on its own.
     */
    public static final int CODE_580 = 580;
    public static final int CODE_599 = 599;

    public static final int CODE_788 = 788;
    
}
