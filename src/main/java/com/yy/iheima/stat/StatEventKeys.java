/*
 * Gathers event-name strings as public static final constants in a class that cannot be
 * instantiated. Most values join a prefix and an action with one underscore, and the field name is
 * usually the value in lower camel case with the underscore dropped. The Bill, Call and VoipCall
 * groups and a few others have no underscore at all. Keys are mostly grouped by shared prefix, so
 * related actions sit next to each other. As compile-time constants, the values are fixed into
 * each class that names them, so an edited value only reaches code built again against it.
 */
package com.yy.iheima.stat;

public final class StatEventKeys {
    /**
     * Sits apart from the LoginByAll_ and LoginBySMS_ groups further down; its value starts with
     * Login_, which matches neither of their prefixes.
     */
    public static final String loginKickOff = "Login_KickOff";
    public static final String aboutAgreement = "About_Agreement";
    public static final String aboutCheckUpdate = "About_CheckUpdate";
    public static final String aboutFeedback = "About_Feedback";
    public static final String aboutScore = "About_Score";
    public static final String aboutShare = "About_Share";
    /**
     * AddBlack_ keys; blackListAdd further down uses the BlackList_ prefix, so the two Add actions
     * remain distinct values.
     */
    public static final String addBlackAdd = "AddBlack_Add";
    public static final String addBlackConfirmAdd = "AddBlack_ConfirmAdd";
    public static final String addBlackSearch = "AddBlack_Search";
    public static final String addBlackShowDetail = "AddBlack_ShowDetail";
    /**
     * Eight keys under AddFriendF_; addFriendSearch right after uses AddFriend_ without the F, so
     * AddFriendF_Search and AddFriend_Search are different strings and must not be swapped.
     */
    public static final String addFriendFPassVerify = "AddFriendF_PassVerify";
    public static final String addFriendFRadar = "AddFriendF_Radar";
    public static final String addFriendFSMSInvite = "AddFriendF_SMSInvite";
    public static final String addFriendFScanQR = "AddFriendF_ScanQR";
    public static final String addFriendFSearch = "AddFriendF_Search";
    public static final String addFriendFSendReq = "AddFriendF_SendReq";
    public static final String addFriendFViewReq = "AddFriendF_ViewReq";
    public static final String addFriendFViewUser = "AddFriendF_ViewUser";
    public static final String addFriendSearch = "AddFriend_Search";
    /**
     * AlbumGridF_ and AlbumViewF_ keys; on the view side, the forward and save actions carry a
     * More prefix.
     */
    public static final String albumGridFForward = "AlbumGridF_Forward";
    public static final String albumGridFSave = "AlbumGridF_Save";
    public static final String albumViewFGrid = "AlbumViewF_Grid";
    public static final String albumViewFMoreForward = "AlbumViewF_MoreForward";
    public static final String albumViewFMoreSave = "AlbumViewF_MoreSave";
    public static final String allPicFAlbum = "AllPicF_Album";
    public static final String allPicFPreview = "AllPicF_Preview";
    public static final String allPicFSend = "AllPicF_Send";
    /**
     * No underscore, unlike its neighbours; the value is the field name with its first letter
     * raised.
     */
    public static final String appVersionUpdate = "AppVersionUpdate";
    public static final String atSomeoneChoose = "AtSomeone_Choose";
    public static final String autoMsgConfirm = "AutoMsg_Confirm";
    public static final String autoStartSet = "AutoStart_Set";
    /**
     * The field names raise the b of by, while the values keep it lower case, as in
     * Avatar_byAlbum.
     */
    public static final String avatarByAlbum = "Avatar_byAlbum";
    public static final String avatarByCamera = "Avatar_byCamera";
    public static final String bigoIdConfirm = "BigoId_Confirm";
    /**
     * Ten Bill keys with no underscore; each value is its field name with the first letter raised,
     * and inner capitals such as UN and V3 are kept exactly as written.
     */
    public static final String billCancelled = "BillCancelled";
    public static final String billConsumeFailed = "BillConsumeFailed";
    public static final String billGPLayPayFailed = "BillGPLayPayFailed";
    public static final String billGetOIdFailed = "BillGetOIdFailed";
    public static final String billQueryPIdList = "BillQueryPIdList";
    public static final String billReVerify = "BillReVerify";
    public static final String billStart = "BillStart";
    public static final String billSuccess = "BillSuccess";
    public static final String billUNSupportV3 = "BillUNSupportV3";
    public static final String billVerfiyFailed = "BillVerfiyFailed";
    /**
     * BindEmail_, BindEmailFinish_ and, further down, UnBindEmail_ are three separate prefixes.
     */
    public static final String bindEmailConfirm = "BindEmail_Confirm";
    public static final String bindEmailFinishUnbind = "BindEmailFinish_Unbind";
    public static final String blackListAdd = "BlackList_Add";
    /**
     * BuyCredit_ holds five keys, including buyCreditRecord. Its value is BuyCredit_Record, not a
     * key under the BuyCreditRec_ prefix that the three keys beside it use.
     */
    public static final String buyCreditFeedback = "BuyCredit_Feedback";
    public static final String buyCreditReadMe = "BuyCredit_ReadMe";
    public static final String buyCreditRecBuy = "BuyCreditRec_Buy";
    public static final String buyCreditRecRateInfo = "BuyCreditRec_RateInfo";
    public static final String buyCreditRecReload = "BuyCreditRec_Reload";
    public static final String buyCreditRecord = "BuyCredit_Record";
    public static final String buyCreditRateInfo = "BuyCredit_RateInfo";
    public static final String buyCreditReload = "BuyCredit_Reload";
    public static final String busiCardAdd = "BusiCard_Add";
    public static final String busiCardInputConfirm = "BusiCardInput_Confirm";
    /**
     * Fifteen Call keys with no underscore. The VoipCall block at the end repeats every suffix, so
     * each name here has a twin with VoipCall in front, as CallBusy pairs with VoipCallBusy.
     */
    public static final String callBusy = "CallBusy";
    public static final String callCount = "CallCount";
    public static final String callHangUp = "CallHangUp";
    public static final String callInSufB = "CallInSufB";
    public static final String callLocRecErr = "CallLocRecErr";
    public static final String callLocSysBusy = "CallLocSysBusy";
    /**
     * CallLogA_ has five keys and CallLogF_ has eleven. Both carry Msg, Video and Voice, but the
     * slide action is SlideDel under A and SlideDelete under F, so one shared suffix list cannot
     * build both sets.
     */
    public static final String callLogASlideDel = "CallLogA_SlideDel";
    public static final String callLogAContactDetail = "CallLogA_ContactDetail";
    public static final String callLogAMsg = "CallLogA_Msg";
    public static final String callLogAVideo = "CallLogA_Video";
    public static final String callLogAVoice = "CallLogA_Voice";
    public static final String callLogFAvatar = "CallLogF_Avatar";
    public static final String callLogFCallLog = "CallLogF_CallLog";
    public static final String callLogFCopyNum = "CallLogF_CopyNum";
    public static final String callLogFDelete = "CallLogF_Delete";
    public static final String callLogFMsg = "CallLogF_Msg";
    public static final String callLogFRemove = "CallLogF_Remove";
    public static final String callLogFRoom = "CallLogF_Room";
    public static final String callLogFSlideDelete = "CallLogF_SlideDelete";
    public static final String callLogFStickTop = "CallLogF_StickTop";
    public static final String callLogFVideo = "CallLogF_Video";
    public static final String callLogFVoice = "CallLogF_Voice";
    public static final String callMissed = "CallMissed";
    public static final String callNetErr = "CallNetErr";
    public static final String callNoAnswer = "CallNoAnswer";
    public static final String callNoConnected = "CallNoConnected";
    public static final String callPeerNetErr = "CallPeerNetErr";
    public static final String callRefused = "CallRefused";
    public static final String callRemoRecErr = "CallRemoRecErr";
    public static final String callRemoSysBusy = "CallRemoSysBusy";
    public static final String callUnknown = "CallUnknown";
    public static final String charInfoBuy = "CharInfo_Buy";
    public static final String charInfoEarn = "CharInfo_Earn";
    public static final String charInfoRateInfo = "CharInfo_RateInfo";
    /**
     * Five ChatF_ keys; StickTop and SlideDelete also appear under other prefixes such as
     * CallLogF_, so only the prefix tells these keys apart.
     */
    public static final String chatFCreate = "ChatF_Create";
    public static final String chatFDelete = "ChatF_Delete";
    public static final String chatFFriendReq = "ChatF_FriendReq";
    public static final String chatFSlideDelete = "ChatF_SlideDelete";
    public static final String chatFStickTop = "ChatF_StickTop";
    /**
     * Six ContactChoose_ keys, followed by a lone ContactComplaint_ key.
     */
    public static final String contactChooseAddMem = "ContactChoose_AddMem";
    public static final String contactChooseCall = "ContactChoose_Call";
    public static final String contactChooseCancel = "ContactChoose_Cancel";
    public static final String contactChooseConfirm = "ContactChoose_Confirm";
    public static final String contactChooseGroup = "ContactChoose_Group";
    public static final String contactChooseMsg = "ContactChoose_Msg";
    public static final String contactComplaintConfirm = "ContactComplaint_Confirm";
    /**
     * The group key's value spells GROUP in capitals while its field reads contactFGroup. Java
     * string comparison is case sensitive, so ContactF_Group would be a different key.
     */
    public static final String contactFAdd = "ContactF_Add";
    public static final String contactFCreat = "ContactF_Creat";
    public static final String contactFGroup = "ContactF_GROUP";
    public static final String contactFYFriend = "ContactF_YFriend";
    /**
     * Twenty ContactIf_ keys; four actions begin with More and three with Show.
     */
    public static final String contactIfBigoOut = "ContactIf_BigoOut";
    public static final String contactIfGainCredits = "ContactIf_GainCredits";
    public static final String contactIfInvite = "ContactIf_Invite";
    public static final String contactIfLongTapNum = "ContactIf_LongTapNum";
    public static final String contactIfMoreBlock = "ContactIf_MoreBlock";
    public static final String contactIfMoreDelete = "ContactIf_MoreDelete";
    public static final String contactIfMoreEdit = "ContactIf_MoreEdit";
    public static final String contactIfMoreSend = "ContactIf_MoreSend";
    public static final String contactIfMsg = "ContactIf_Msg";
    public static final String contactIfQRCode = "ContactIf_QRCode";
    public static final String contactIfRemBlack = "ContactIf_RemBlack";
    public static final String contactIfSelToSend = "ContactIf_SelToSend";
    public static final String contactIfSendAdd = "ContactIf_SendAdd";
    public static final String contactIfSetting = "ContactIf_Setting";
    public static final String contactIfShowBigAvatar = "ContactIf_ShowBigAvatar";
    public static final String contactIfShowCredits = "ContactIf_ShowCredits";
    public static final String contactIfShowMore = "ContactIf_ShowMore";
    public static final String contactIfSysSMS = "ContactIf_SysSMS";
    public static final String contactIfVideoCall = "ContactIf_VideoCall";
    public static final String contactIfVoiceCall = "ContactIf_VoiceCall";
    /**
     * ContactQR_ has four keys, while GroupQR_ further down has only Save and Send.
     */
    public static final String contactQRCancel = "ContactQR_Cancel";
    public static final String contactQRSave = "ContactQR_Save";
    public static final String contactQRSend = "ContactQR_Send";
    public static final String contactQRShare = "ContactQR_Share";
    /**
     * ContactSet_StickTop is one of several StickTop actions, and each is told apart only by its
     * prefix.
     */
    public static final String contactSetAdd = "ContactSet_Add";
    public static final String contactSetClear = "ContactSet_Clear";
    public static final String contactSetNewNotify = "ContactSet_NewNotify";
    public static final String contactSetProfile = "ContactSet_Profile";
    public static final String contactSetStickTop = "ContactSet_StickTop";
    public static final String creatContactAddExisting = "CreatContact_AddExisting";
    public static final String creatContactCreate = "CreatContact_Create";
    public static final String dialWithWeihuiCount = "DialWithWeihui_Count";
    public static final String diaPadCreat = "DiaPad_Creat";
    public static final String diaPadDial = "DiaPad_Dial";
    public static final String editRemarkConfirm = "EditRemark_Confirm";
    public static final String feedbackConfirm = "Feedback_Confirm";
    /**
     * Six FillNum_ keys, then two under FillPwd_.
     */
    public static final String fillNumAgreement = "FillNum_Agreement";
    public static final String fillNumConfirm = "FillNum_Confirm";
    public static final String fillNumForgot = "FillNum_Forgot";
    public static final String fillNumLoginByEmail = "FillNum_LoginByEmail";
    public static final String fillNumResetByEmail = "FillNum_ResetByEmail";
    public static final String fillNumSelCountry = "FillNum_SelCountry";
    public static final String fillPwdBySMS = "FillPwd_BySMS";
    public static final String fillPwdConfirm = "FillPwd_Confirm";
    public static final String fontSizeConfirm = "FontSize_Confirm";
    public static final String forgotPwdConfirm = "ForgotPwd_Confirm";
    public static final String forgotPwdResend = "ForgotPwd_Resend";
    public static final String friendReqAdd = "FriendReq_Add";
    public static final String gainCreditShare = "GainCredit_Share";
    /**
     * Ten GenSet_ keys; four actions begin with En, including En1V1Media, whose field name
     * genSetEn1V1Media keeps the digits unchanged.
     */
    public static final String genSetAutoMsg = "GenSet_AutoMsg";
    public static final String genSetClearHistory = "GenSet_ClearHistory";
    public static final String genSetEnGroupMedia = "GenSet_EnGroupMedia";
    public static final String genSetEnProximity = "GenSet_EnProximity";
    public static final String genSetEnTone = "GenSet_EnTone";
    public static final String genSetEn1V1Media = "GenSet_En1V1Media";
    public static final String genSetFont = "GenSet_Font";
    public static final String genSetSaveData = "GenSet_SaveData";
    public static final String genSetTakeSysCall = "GenSet_TakeSysCall";
    public static final String genSetWifiOnly = "GenSet_WifiOnly";
    /**
     * Group keys span eight prefixes: GroupAdmin_, GroupChoose_, GroupIf_, GroupList_, GroupName_,
     * GroupNick_, GroupQR_ and GroupSet_.
     */
    public static final String groupAdminConfirm = "GroupAdmin_Confirm";
    public static final String groupChooseConfirm = "GroupChoose_Confirm";
    public static final String groupIfEnter = "GroupIf_Enter";
    public static final String groupIfViewMember = "GroupIf_ViewMember";
    public static final String groupListCreate = "GroupList_Create";
    /**
     * GroupList_DelExit and GroupSet_DelExit share an action suffix but are separate keys.
     */
    public static final String groupListDelExit = "GroupList_DelExit";
    public static final String groupListFavorite = "GroupList_Favorite";
    public static final String groupNameConfirm = "GroupName_Confirm";
    public static final String groupNickConfirm = "GroupNick_Confirm";
    public static final String groupQRSave = "GroupQR_Save";
    public static final String groupQRSend = "GroupQR_Send";
    /**
     * Thirteen GroupSet_ keys, the largest of the Group prefixes.
     */
    public static final String groupSetAddMember = "GroupSet_AddMember";
    public static final String groupSetAdmin = "GroupSet_Admin";
    public static final String groupSetClearHistory = "GroupSet_ClearHistory";
    public static final String groupSetDelExit = "GroupSet_DelExit";
    public static final String groupSetDelMember = "GroupSet_DelMember";
    public static final String groupSetName = "GroupSet_Name";
    public static final String groupSetNick = "GroupSet_Nick";
    public static final String groupSetNotify = "GroupSet_Notify";
    public static final String groupSetOnScreen = "GroupSet_OnScreen";
    public static final String groupSetQR = "GroupSet_QR";
    public static final String groupSetSaveToContact = "GroupSet_SaveToContact";
    public static final String groupSetStickTop = "GroupSet_StickTop";
    public static final String groupSetViewMember = "GroupSet_ViewMember";
    public static final String inviteContactConfirm = "InviteContact_Confirm";
    public static final String langSetConfirm = "LangSet_Confirm";
    /**
     * Twelve LoginByAll_ keys; byEmail and byPhone keep a lower-case b in the value, while
     * ResetByEmail and ResetBySMS use upper case.
     */
    public static final String loginByAllByEmail = "LoginByAll_byEmail";
    public static final String loginByAllByPhone = "LoginByAll_byPhone";
    public static final String loginByAllConfirm = "LoginByAll_Confirm";
    public static final String loginByAllForgot = "LoginByAll_Forgot";
    public static final String loginByAllReg = "LoginByAll_Reg";
    public static final String loginByAllResetByEmail = "LoginByAll_ResetByEmail";
    public static final String loginByAllResetBySMS = "LoginByAll_ResetBySMS";
    public static final String loginByAllSelCountry = "LoginByAll_SelCountry";
    public static final String loginByAllShowPwd = "LoginByAll_ShowPwd";
    public static final String loginByAllSignup = "LoginByAll_Signup";
    public static final String loginByAllSyncNo = "LoginByAll_SyncNo";
    public static final String loginByAllSyncYes = "LoginByAll_SyncYes";
    /**
     * Seven LoginBySMS_ keys; SyncNo and SyncYes appear under both login prefixes, so only the
     * prefix separates the two pairs.
     */
    public static final String loginBySMSConfirm = "LoginBySMS_Confirm";
    public static final String loginBySMSConflictLogin = "LoginBySMS_ConflictLogin";
    public static final String loginBySMSConflictReg = "LoginBySMS_ConflictReg";
    public static final String loginBySMSRelogin = "LoginBySMS_Relogin";
    public static final String loginBySMSResend = "LoginBySMS_Resend";
    public static final String loginBySMSSyncNo = "LoginBySMS_SyncNo";
    public static final String loginBySMSSyncYes = "LoginBySMS_SyncYes";
    public static final String lowVerCheck = "LowVer_Check";
    /**
     * Two Main_ keys, both with actions starting with Force.
     */
    public static final String mainForceEmptyNo = "Main_ForceEmptyNo";
    public static final String mainForceSimChange = "Main_ForceSimChange";
    /**
     * Eight MsgSet_ keys; Ring and Vibrate each have a variant with Group in front.
     */
    public static final String msgSetDownMute = "MsgSet_DownMute";
    public static final String msgSetGroupRing = "MsgSet_GroupRing";
    public static final String msgSetGroupVibrate = "MsgSet_GroupVibrate";
    public static final String msgSetNightMode = "MsgSet_NightMode";
    public static final String msgSetNotify = "MsgSet_Notify";
    public static final String msgSetRing = "MsgSet_Ring";
    public static final String msgSetShowDetail = "MsgSet_ShowDetail";
    public static final String msgSetVibrate = "MsgSet_Vibrate";
    /**
     * Nine MyProfile_ keys; ID stays in capitals in both the field name and the value.
     */
    public static final String myProfileBigAvatar = "MyProfile_BigAvatar";
    public static final String myProfileBirthday = "MyProfile_Birthday";
    public static final String myProfileCard = "MyProfile_Card";
    public static final String myProfileEditAvatar = "MyProfile_EditAvatar";
    public static final String myProfileGender = "MyProfile_Gender";
    public static final String myProfileID = "MyProfile_ID";
    public static final String myProfileLogout = "MyProfile_Logout";
    public static final String myProfileName = "MyProfile_Name";
    public static final String myProfilePhone = "MyProfile_Phone";
    /**
     * Sixteen P2pCall_ keys; the field names begin with p2p in lower case, while the values start
     * with P2p.
     */
    public static final String p2pCallBuyCredit = "P2pCall_BuyCredit";
    public static final String p2pCallClose = "P2pCall_Close";
    public static final String p2pCallContact = "P2pCall_Contact";
    public static final String p2pCallDTMFDial = "P2pCall_DTMFDial";
    public static final String p2pCallDTMFPad = "P2pCall_DTMFPad";
    public static final String p2pCallGainCredit = "P2pCall_GainCredit";
    public static final String p2pCallHang = "P2pCall_Hang";
    public static final String p2pCallMinimize = "P2pCall_Minimize";
    public static final String p2pCallMute = "P2pCall_Mute";
    public static final String p2pCallRedial = "P2pCall_Redial";
    public static final String p2pCallSpeaker = "P2pCall_Speaker";
    public static final String p2pCallSwitchCamera = "P2pCall_SwitchCamera";
    public static final String p2pCallSwitchPreview = "P2pCall_SwitchPreview";
    public static final String p2pCallSwitchVideo = "P2pCall_SwitchVideo";
    /**
     * These are the only values with two underscores. P2pCall_Video_Mute and P2pCall_Video_Speaker
     * are distinct from P2pCall_Mute and P2pCall_Speaker, and the field names drop both
     * underscores.
     */
    public static final String p2pCallVideoMute = "P2pCall_Video_Mute";
    public static final String p2pCallVideoSpeaker = "P2pCall_Video_Speaker";
    public static final String phoneBookAddConfirm = "PhoneBookAdd_Confirm";
    public static final String phoneBoundRebind = "PhoneBound_Rebind";
    /**
     * Seven PrivacySet_ keys; every action except BlackList starts with En.
     */
    public static final String privacySetBlackList = "PrivacySet_BlackList";
    public static final String privacySetEnBuddyCheck = "PrivacySet_EnBuddyCheck";
    public static final String privacySetEnRecommend = "PrivacySet_EnRecommend";
    public static final String privacySetEnSearchById = "PrivacySet_EnSearchById";
    public static final String privacySetEnSearchByPhone = "PrivacySet_EnSearchByPhone";
    public static final String privacySetEnShowMyPhone = "PrivacySet_EnShowMyPhone";
    public static final String privacySetEnSyncContact = "PrivacySet_EnSyncContact";
    public static final String pwSetConfirm = "PwSet_Confirm";
    public static final String pwSetShowPwd = "PwSet_ShowPwd";
    /**
     * Four Relogin_ keys; reloginByAll holds Relogin_ByAll, with ByAll in the action position.
     */
    public static final String reloginByAll = "Relogin_ByAll";
    public static final String reloginForgot = "Relogin_Forgot";
    public static final String reloginLogin = "Relogin_Login";
    public static final String reloginSignUp = "Relogin_SignUp";
    public static final String resetByEmailBySMS = "ResetByEmail_bySMS";
    public static final String resetByEmailConfirm = "ResetByEmail_Confirm";
    /**
     * Room keys use six separate prefixes: Room_, RoomF_, RoomIncoming_, RoomInvitation_,
     * RoomList_ and RoomRecents_.
     */
    public static final String roomConfirmEnter = "Room_ConfirmEnter";
    public static final String roomConfirmSwitch = "Room_ConfirmSwitch";
    /**
     * Fourteen RoomF_ keys. Eleven of them keep a lower-case letter after the underscore (mem, ow,
     * online, pwd), which the field names raise, so roomFMemMic holds RoomF_memMic.
     */
    public static final String roomFExit = "RoomF_Exit";
    public static final String roomFInvite = "RoomF_Invite";
    public static final String roomFMemMenu = "RoomF_memMenu";
    public static final String roomFMemMic = "RoomF_memMic";
    public static final String roomFMemMute = "RoomF_memMute";
    public static final String roomFMemSpeaker = "RoomF_memSpeaker";
    public static final String roomFOnline = "RoomF_online";
    public static final String roomFOwLock = "RoomF_owLock";
    public static final String roomFOwMenu = "RoomF_owMenu";
    public static final String roomFOwMute = "RoomF_owMute";
    public static final String roomFOwRename = "RoomF_owRename";
    public static final String roomFOwSpeaker = "RoomF_owSpeaker";
    public static final String roomFPwdEnter = "RoomF_pwdEnter";
    public static final String roomFAvatar = "RoomF_Avatar";
    public static final String roomIncomingAccept = "RoomIncoming_Accept";
    public static final String roomIncomingReject = "RoomIncoming_Reject";
    public static final String roomInvitationAccept = "RoomInvitation_Accept";
    public static final String roomListEnter = "RoomList_Enter";
    public static final String roomListInvitations = "RoomList_Invitations";
    public static final String roomListMyRoom = "RoomList_MyRoom";
    public static final String roomListRecents = "RoomList_Recents";
    public static final String roomRecentsEnter = "RoomRecents_Enter";
    public static final String safetySetEmail = "SafetySet_Email";
    public static final String safetySetPwd = "SafetySet_Pwd";
    /**
     * Three ScanQR_ keys; LIGHT is in capitals in the value only.
     */
    public static final String scanQRAlbum = "ScanQR_Album";
    public static final String scanQRLight = "ScanQR_LIGHT";
    public static final String scanQRMyQR = "ScanQR_MyQR";
    public static final String selCountryConfirm = "SelCountry_Confirm";
    /**
     * The Set_ keys are split around the SetF_ block: About, Call and Chat come before it, and
     * Lang through Tutorial come after. Each prefix holds eight keys.
     */
    public static final String setAbout = "Set_About";
    public static final String setCall = "Set_Call";
    public static final String setChat = "Set_Chat";
    /**
     * setFSet holds SetF_Set, whose action repeats the Set word that already begins the prefix.
     */
    public static final String setFBigAvatar = "SetF_BigAvatar";
    public static final String setFBuyCredit = "SetF_BuyCredit";
    public static final String setFCredit = "SetF_Credit";
    public static final String setFGainCredit = "SetF_GainCredit";
    public static final String setFProfile = "SetF_Profile";
    public static final String setFQR = "SetF_QR";
    public static final String setFScanQR = "SetF_ScanQR";
    public static final String setFSet = "SetF_Set";
    public static final String setLang = "Set_Lang";
    public static final String setNotify = "Set_Notify";
    public static final String setPrivacy = "Set_Privacy";
    public static final String setSafety = "Set_Safety";
    public static final String setTutorial = "Set_Tutorial";
    public static final String shareByBigoImage = "ShareByBigo_Image";
    public static final String shareByBigoMulImage = "ShareByBigo_MulImage";
    public static final String shareByBigoText = "ShareByBigo_Text";
    public static final String shareContactGroup = "ShareContact_Group";
    public static final String shareContactSel = "ShareContact_Sel";
    /**
     * Five SignupProf_ keys; RETRYAvatar keeps RETRY in capitals in the value, while the field
     * name reads signupProfRetryAvatar.
     */
    public static final String signupProfAvatar = "SignupProf_Avatar";
    public static final String signupProfConfirm = "SignupProf_Confirm";
    public static final String signupProfRetryAvatar = "SignupProf_RETRYAvatar";
    public static final String signupProfShowPwd = "SignupProf_ShowPwd";
    public static final String signupProfSkipAvatar = "SignupProf_SkipAvatar";
    public static final String splashLogin = "Splash_Login";
    public static final String splashReg = "Splash_Reg";
    public static final String timeLineActSet = "TimeLineAct_Set";
    public static final String timeLineActVideo = "TimeLineAct_Video";
    public static final String timeLineActVoice = "TimeLineAct_Voice";
    public static final String unBindEmailConfirm = "UnBindEmail_Confirm";
    /**
     * Three UpProgress_ keys, each action beginning with By.
     */
    public static final String upProgressByAPI = "UpProgress_ByAPI";
    public static final String upProgressByHomePage = "UpProgress_ByHomePage";
    public static final String upProgressByStore = "UpProgress_ByStore";
    /**
     * Fifteen VoipCall keys with no underscore, mirroring the Call block suffix for suffix;
     * VoipCallCount, for example, pairs with CallCount.
     */
    public static final String voipCallBusy = "VoipCallBusy";
    public static final String voipCallCount = "VoipCallCount";
    public static final String voipCallHangUp = "VoipCallHangUp";
    public static final String voipCallInSufB = "VoipCallInSufB";
    public static final String voipCallLocRecErr = "VoipCallLocRecErr";
    public static final String voipCallLocSysBusy = "VoipCallLocSysBusy";
    public static final String voipCallMissed = "VoipCallMissed";
    public static final String voipCallNetErr = "VoipCallNetErr";
    public static final String voipCallNoAnswer = "VoipCallNoAnswer";
    public static final String voipCallNoConnected = "VoipCallNoConnected";
    public static final String voipCallPeerNetErr = "VoipCallPeerNetErr";
    public static final String voipCallRefused = "VoipCallRefused";
    public static final String voipCallRemoRecErr = "VoipCallRemoRecErr";
    public static final String voipCallRemoSysBusy = "VoipCallRemoSysBusy";
    public static final String voipCallUnknown = "VoipCallUnknown";
    /**
     * YFriend_ has one key and YFriendF_ has three; contactFYFriend above holds ContactF_YFriend,
     * which is a separate value.
     */
    public static final String yFriendAdd = "YFriend_Add";
    public static final String yFriendFGroup = "YFriendF_Group";
    public static final String yFriendFInvite = "YFriendF_Invite";
    public static final String yFriendFReq = "YFriendF_Req";
    /**
     * These two close the list and carry no underscore; each value is its field name with the
     * first letter raised.
     */
    public static final String oldVersionName = "OldVersionName";
    public static final String newVersionName = "NewVersionName";

    /**
     * Private and empty, so no code outside the class can create an instance and the class only
     * serves its constants.
     */
    private StatEventKeys() {
    }
}
