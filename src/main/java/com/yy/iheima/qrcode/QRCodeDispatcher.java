/*
 * Routes scanned QR text to the right screen. Text without the encoded-parameter prefix opens
 * either the business-card screen, for MECARD or vCard text, or the plain-text result screen.
 * Encoded text is decoded by QRCodeHelper.decodeParams into a type number and JSON params. Its
 * type then picks the contact card, the group info screen, the red-packet screen or the
 * low-version screen. Any failure on the encoded path falls back to the plain-text screen.
 */
package com.yy.iheima.qrcode;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import com.yy.iheima.contact.ContactNavigator;
import com.yy.iheima.contact.GroupInfoActivity;

import org.json.JSONObject;

import java.util.regex.Pattern;

import sg.bigo.R;

public final class QRCodeDispatcher {

    public static void dispatch(Context context, String encodedText) {
        // The return keeps unprefixed text from reaching decodeParams.
        if (!QRCodeHelper.isEncodedParams(encodedText)) {
            // Only the start is checked for MECARD, case-insensitively. This check comes before
            // the vCard one, so text matching both opens as type 2.
            if (Pattern.compile("^(MECARD:)", Pattern.CASE_INSENSITIVE).matcher(encodedText).find()) {
                openBusinessCard(context, 2, encodedText);
            } else if (Pattern.compile("^(BEGIN:VCARD)[\\s\\S]+(END:VCARD)$", Pattern.CASE_INSENSITIVE).matcher(encodedText).find()) {
                openBusinessCard(context, 1, encodedText);
            } else {
                openTextResult(context, encodedText);
            }
            return;
        }
        Pair<Integer, JSONObject> decodeResult = QRCodeHelper.decodeParams(encodedText);
        // decodeParams returns null for bad Base64, bad JSON or a missing type, and such text is
        // shown as plain text.
        if (decodeResult != null && decodeResult.second != null) {
            int type = decodeResult.first;
            JSONObject params = decodeResult.second;
            try {
                if (type == QRCodeHelper.TYPE_CONTACT) { // Show name card
                    // optInt gives 0 for a missing uid instead of throwing.
                    ContactNavigator.openContact(context, params.optInt(QRCodeHelper.UID_KEY), 0L);
                } else if (type == QRCodeHelper.TYPE_GROUP) { // Show group info activity
                    long groupId = params.optLong(QRCodeHelper.GROUP_KEY);
                    Intent intent = new Intent(context, GroupInfoActivity.class);
                    intent.putExtra("chat_id", groupId);
                    intent.putExtra("from_scan_qrc", true);
                    context.startActivity(intent);
                } else if (type == QRCodeHelper.TYPE_RED_PACKET) {
                    Intent intent = new Intent(context, QRCodeRedPacketActivity.class);
                    // SINGLE_TOP reuses a red-packet activity already on top instead of stacking
                    // another.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    String redPacketId = params.optString("");
                    // optString yields an empty string when the key is missing. A code without a
                    // packet id therefore shows the failure toast and opens nothing. The
                    // third-party id is optional.
                    if (!TextUtils.isEmpty(redPacketId)) {
                        intent.putExtra("Key_Red_Packet_Id", redPacketId);
                        String thirdPartyUserId = params.optString("");
                        if (!TextUtils.isEmpty(thirdPartyUserId)) {
                            intent.putExtra("Key_Third_Party_User_Id", thirdPartyUserId);
                        }
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, R.string.qr_red_packet_get_fail, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A type number outside the three known ones opens the low-version screen.
                    context.startActivity(new Intent(context, LowVersionInfoActivity.class));
                }
            } catch (Exception e) { // If something is wrong, treat it
                // as plain text
                Log.e("QRCode", "invalid QR code", e);
                openTextResult(context, encodedText);
            }
        } else {
            openTextResult(context, encodedText);
        }
    }

    /**
     * The raw text goes under the "text" extra for the result screen.
     */
    private static void openTextResult(Context context, String text) {
        Intent intent = new Intent(context, QRCodeScanResultActivity.class);
        intent.putExtra("text", text);
        context.startActivity(intent);
    }

    /**
     * type is 2 for MECARD and 1 for vCard, as chosen in dispatch.
     */
    private static void openBusinessCard(Context context, int type, String text) {
        Intent intent = new Intent(context, QRScanBusinessCardResultActivity.class);
        intent.putExtra("Key_Business_Card_Type", type);
        intent.putExtra("Key_Business_Card_Code_Text", text);
        context.startActivity(intent);
    }
}
