/*
 * Converts between chat text and inline tags that mark a mentioned or replied-to user. The
 * builders produce a tag of prefix, name, id marker, numeric id and a trailing space. The
 * has-checks test whether a tag carries the current user's id. The replace and clickable methods
 * scan text with the shared patterns, swap each tag for "@" plus a display name, and copy untagged
 * text through unchanged. Names come from caller maps or stored contact and group data, then from
 * the name inside the tag, then from a localized placeholder. The clickable variants also record
 * each replacement's range and id, and attach a coloured MentionSpan there once the text is built.
 */
package com.yy.sdk.module.msg;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.content.GroupDbUtils;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.SimpleContactStruct;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.sdk.module.group.GroupInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sg.bigo.R;

public class MentionUtils {
    
    /**
     * Span laid over a replaced tag so that a tap reports the tagged user's id to the listener;
     * with a null listener a tap does nothing.
     */
    public static class MentionSpan extends ClickableSpan {

        public interface MentionClickListener {
            void onMentionClicked(int contactUid);
        }
        
        private int contactUid;
        private Context context;
        private MentionClickListener listener;
        private boolean colored = false;
        private int color;
        
        public MentionSpan(int contactUid, Context context, MentionClickListener listener, boolean colored, int color) {
            this.contactUid = contactUid;
            this.context = context;
            this.listener = listener;
            this.colored = colored;
            this.color = color;
        }
        
        @Override
        public void onClick(View arg0) {
            if (listener != null) {
                listener.onMentionClicked(contactUid);
            }
        }
        
        /**
         * Does not call the base ClickableSpan version, so the default link colour and underline
         * are not applied; with colored false the paint is left unchanged.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            if (colored) {
                ds.setColor(color);
            }
        }
    }

    /**
     * Tags end with exactly one space, and both the patterns and the id parsing rely on it:
     * parsing drops MENTION_END.length() characters from the end of each match.
     */
    private static final String MENTION_PREFIX = "@_n:";
    private static final String MENTION_END = " ";

    private static final String REPLY_END = " ";
    private static final String REPLY_PREFIX = "re_n:";
    
    // @_n:User name@_i:1234567 
    private static final Pattern mentionPattern = Pattern.compile("@_n:[\\s\\S]*?@_i:[\\+\\-]{0,1}\\d+" + MENTION_END);

    /**
     * Same shape as the mention pattern, but with the re_n: and re_i: markers. The name part is
     * lazy and accepts any character, including line breaks, so a match ends at the first id
     * marker that is followed by an optionally signed number and a space.
     */
    private static final Pattern replyPattern = Pattern.compile("re_n:[\\s\\S]*?re_i:[\\+\\-]{0,1}\\d+" + MENTION_END);

    public static String buildMention(String name, int uid) {
        return MENTION_PREFIX + name + "@_i:" + uid + MENTION_END;
    }

    /**
     * Builds a pattern with the current user's id as literal digits, so only tags carrying that id
     * match. If the service is unbound the id stays 0 and the result is false; null or empty
     * content is also false.
     */
    public static boolean hasMention(String content) {
    	boolean has = false;
    	if (!TextUtils.isEmpty(content)) {
    		int myUid = 0;
    		try {
				// The value used is whatever ConfigOutlets.getUid() returns. It is compared
				// against the id inside the tag.
				myUid = ConfigOutlets.getUid();
			} catch (YYServiceUnboundException e) {
				e.printStackTrace();
			}
    		if (myUid != 0) {
    			Pattern hasMentionPattern = Pattern.compile("@_n:[\\s\\S]*?@_i:" + myUid + MENTION_END);
    			has = hasMentionPattern.matcher(content).find();
    		}
    	}
    	return has;
    }
    
    /**
     * Returns an empty SpannableString, not null, for null or empty content.
     */
    public static SpannableString buildClickableMentions (Context context, long groupSid, String content, 
    		HashMap<Integer, String> nicknameMap, MentionSpan.MentionClickListener clickListener) {
    	SpannableString result = null;
    	
    	// Each entry holds the start offset and end offset in the built text, plus the parsed uid,
    	// for one replacement.
    	List<int[]> mentionPositions = new ArrayList<int[]>();
    	StringBuilder builder = new StringBuilder();
    	if (!TextUtils.isEmpty(content)) {
    		int beginIndex = 0;
    		int lastEnd = 0;
    		Matcher mentionMatcher = mentionPattern.matcher(content);
    		while (mentionMatcher.find()) {
    			String group = mentionMatcher.group();
    			// Searching from the end of the previous tag (beginIndex + lastEnd) finds this
    			// match again and gives its start, so the plain text between two tags can be
    			// copied.
    			int foundIndex = content.indexOf(group, beginIndex + lastEnd);
    			
    			if (foundIndex > beginIndex + lastEnd) {
    				String temp = content.substring(beginIndex + lastEnd, foundIndex);
					builder.append(temp);
				}
    			
    			// lastIndexOf(":") lands on the colon of the id marker, since the digits hold no
    			// colon; stepping back 3 reaches its "@". For "@_n:Bob@_i:42 " that colon is at
    			// 10, giving substring(4, 7) = "Bob". A colon inside the name does not disturb
    			// this.
    			String nickname = group.substring(MENTION_PREFIX.length(), group.lastIndexOf(":") - 3);
    			if (TextUtils.isEmpty(nickname)) {
					nickname = context.getString(R.string.no_name);
				}
				int uid = 0;
				try {
					// For the same example this is substring(11, 13) = "42". A number outside int
					// range throws and leaves uid at 0, which skips the lookups below.
					String numberPart = group.substring(group.lastIndexOf(":") + 1, group.length() - MENTION_END.length());
					uid = Integer.parseInt(numberPart);
				} catch (Exception e) {
					// ignore
				}
				
				String replacedText = null;
				// Priority is the caller's nickname map, then the stored contact's name, then the
				// name carried in the tag, then the placeholder.
				if (uid != 0) {
					if (nicknameMap.containsKey(uid)) {
						replacedText = "@" + nicknameMap.get(uid);
					} else {
						SimpleContactStruct sstruct = ContactManager.getInstance().getSimpleContact(uid);
						if (sstruct != null && !TextUtils.isEmpty(sstruct.name)) {
							replacedText = "@" + sstruct.name;
						}
					}
				}
				if (TextUtils.isEmpty(replacedText)) {
					replacedText = "@" + nickname;
				}
				if (replacedText != null) {
					// Offsets are taken before appending, so the span covers exactly "@" plus the
					// name.
					mentionPositions.add(new int[] { builder.length(), builder.length() + replacedText.length(), uid });
					builder.append(replacedText);
				}
				
				lastEnd = group.length();
				beginIndex = foundIndex;
    		}
    		// Copies any text after the last tag; with no tags beginIndex + lastEnd is 0 and the
    		// whole content is copied.
    		if (beginIndex + lastEnd < content.length()) {
				builder.append(content.substring(beginIndex + lastEnd, content.length()));
			}
    		
    		// Spans are attached only after the full string exists, because a SpannableString's
    		// text is fixed when it is constructed.
    		result = new SpannableString(builder.toString());
    		for (int[] mentionPosition : mentionPositions) {
    	    	result.setSpan(new MentionSpan(mentionPosition[2], context, clickListener, true, 0xffef5e24), 
    	    			mentionPosition[0], mentionPosition[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	    }

    	} else {
    		result = new SpannableString("");
    	}

    	return result;
    }
    
    /**
     * Plain-text variant with no spans; returns an empty string for null or empty content.
     */
    public static String replaceMentionsWithNames(Context context, long groupSid, String content, boolean isGroup, boolean isCall) {
		StringBuilder builder = new StringBuilder();
		GroupInfo groupInfo = null;
		if (!TextUtils.isEmpty(content)) {
			int beginIndex = 0;
			int lastEnd = 0;
			Matcher mentionMatcher = mentionPattern.matcher(content);
			while (mentionMatcher.find()) {
				// Group data is loaded only when the first tag is found, so text without tags
				// never touches the database; if the lookup returns null it is repeated for each
				// later tag.
				if (groupInfo == null) {
					int sid = ChatUtils.getGroupSid(groupSid);
					groupInfo = GroupDbUtils.getGroupBySid(context, sid);
				}
    			
				String replacedText = null;
				String group = mentionMatcher.group();
				int foundIndex = content.indexOf(group, beginIndex + lastEnd);
				
    			if (foundIndex > beginIndex + lastEnd) {
    				String temp = content.substring(beginIndex + lastEnd, foundIndex);
					builder.append(temp);
				}
    			
    			String nickname = group.substring(MENTION_PREFIX.length(), group.lastIndexOf(":") - 3);
    			if (TextUtils.isEmpty(nickname)) {
					nickname = context.getString(R.string.no_name);
				}
				int uid = 0;
				try {
					String numberPart = group.substring(group.lastIndexOf(":") + 1, group.length() - MENTION_END.length());
					uid = Integer.parseInt(numberPart);
				} catch (Exception e) {
					// ignore
				}
				// With isGroup set, the contact's name wins. Otherwise a non-empty remark for this
				// uid in the group's user map is preferred, then the phonebook simple-contact name
				// when isCall is set, then the contact's name. Without contact info, the name
				// carried in the tag is used.
				if (uid != 0) {
					ContactInfoStruct struct = ContactInfoUtils.getContactInfo(context, uid);
					if (isGroup && struct != null) {
						replacedText = "@" + struct.name;
					} else if (struct != null) {
						if (groupInfo != null && groupInfo.userInfoMap != null 
								&& groupInfo.userInfoMap.containsKey(uid) && groupInfo.userInfoMap.get(uid).remark != null && !groupInfo.userInfoMap.get(uid).remark.isEmpty()) {
							replacedText = "@" + groupInfo.userInfoMap.get(uid).remark;
						} else {
							if (isCall) {
								SimpleContactStruct sstruct = ContactManager.getInstance().getSimpleContact(uid);
								if (sstruct != null) {
									replacedText = "@" + sstruct.name;
								} else {
									replacedText = "@" + struct.name;
								}
							} else {
								replacedText = "@" + struct.name;
							}
						}
					}
				}
				if (TextUtils.isEmpty(replacedText)) {
					replacedText = "@" + nickname;
				}
				if (replacedText != null) {
					builder.append(replacedText);
				}
				
				lastEnd = group.length();
				beginIndex = foundIndex;
			}
			if (beginIndex + lastEnd < content.length()) {
				builder.append(content.substring(beginIndex + lastEnd, content.length()));
			}
		}
    	return builder.toString();
    }

    /**
     * Example: "Bob" and 7 give "re_n:Bobre_i:7 ".
     */
    public static String buildReply(String name, int uid) {
        return REPLY_PREFIX + name + "re_i:" + uid + REPLY_END;
    }
    
    /**
     * Same check as hasMention, applied to reply tags.
     */
    public static boolean hasReply(String content) {
    	boolean has = false;
    	if (!TextUtils.isEmpty(content)) {
    		int myUid = 0;
    		try {
				myUid = ConfigOutlets.getUid();
			} catch (YYServiceUnboundException e) {
				e.printStackTrace();
			}
    		if (myUid != 0) {
    			Pattern hasReplytPattern = Pattern.compile("re_n:[\\s\\S]*?re_i:" + myUid + REPLY_END);
    			has = hasReplytPattern.matcher(content).find();
    		}
    	}
    	return has;
    }
    
    /**
     * Unlike the mention variant, returns null for null or empty content. Each reply tag becomes
     * "@" plus the name plus ": ".
     */
    public static String replaceRepliesWithNames(Context context, long groupSid, String content, HashMap<Integer,String> nickNames) {
		String replacedContent = null;
		StringBuilder builder = new StringBuilder();
		if (!TextUtils.isEmpty(content)) {
			int beginIndex = 0;
			int lastEnd = 0;
			Matcher mentionMatcher = replyPattern.matcher(content);
			while (mentionMatcher.find()) {
				String replacedText = null;
				String group = mentionMatcher.group();
				
				int foundIndex = content.indexOf(group, beginIndex + lastEnd);
    			if (foundIndex > beginIndex + lastEnd) {
    				String temp = content.substring(beginIndex + lastEnd, foundIndex);
					builder.append(temp);
				}
				// The marker re_i: is one character longer than @_i:, so the step back is 4. For
				// "re_n:Bobre_i:7 " the last colon is at 12, giving substring(5, 8) = "Bob" and an
				// id of substring(13, 14) = "7".
				String nickname = group.substring(REPLY_PREFIX.length(), group.lastIndexOf(":") - 4);
				if (TextUtils.isEmpty(nickname)) {
					nickname = context.getString(R.string.no_name);
				}
				int uid = 0;
				try {
					String numberPart = group.substring(group.lastIndexOf(":") + 1, group.length() - REPLY_END.length());
					uid = Integer.parseInt(numberPart);
				} catch (Exception e) {
					// ignore
				}
				if (uid != 0) {
					// Lookup order is the caller map, then the stored contact name, then the tag's
					// own name, then the placeholder.
					if (nickNames.containsKey(uid)) {
						replacedText = "@" + nickNames.get(uid) + ": ";
					} else {
						SimpleContactStruct struct = ContactManager.getInstance().getSimpleContact(uid);
						if (struct != null && !TextUtils.isEmpty(struct.name)) {
							replacedText = "@" + struct.name + ": ";
						}
					}
				}
				if (TextUtils.isEmpty(replacedText)) {
					replacedText = "@" + nickname + ": ";
				}
				if (replacedText != null) {
					builder.append(replacedText);
				}
				lastEnd = group.length();
				beginIndex = foundIndex;
			}
			if (beginIndex + lastEnd < content.length()) {
				builder.append(content.substring(beginIndex + lastEnd, content.length()));
			}
			replacedContent = builder.toString();
		}
    	return replacedContent;
    	
    }
    
    /**
     * Reply counterpart of buildClickableMentions: each span also covers the trailing ": " and
     * uses its own fixed colour. Returns an empty SpannableString for null or empty content.
     */
    public static SpannableString buildClickableReplies(Context context, long groupSid, String content, HashMap<Integer, String> nickNames,
            MentionSpan.MentionClickListener clickListener) {
        SpannableString result = null;
        List<int[]> mentionPositions = new ArrayList<int[]>();
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(content)) {
        	int beginIndex = 0;
			int lastEnd = 0;
			Matcher mentionMatcher = replyPattern.matcher(content);
			while (mentionMatcher.find()) {
				String group = mentionMatcher.group();
				int foundIndex = content.indexOf(group, beginIndex + lastEnd);
    			if (foundIndex > beginIndex + lastEnd) {
    				String temp = content.substring(beginIndex + lastEnd, foundIndex);
					builder.append(temp);
				}
				
				String nickname = group.substring(REPLY_PREFIX.length(), group.lastIndexOf(":") - 4);
				if (TextUtils.isEmpty(nickname)) {
					nickname = context.getString(R.string.no_name);
				}
				int uid = 0;
				try {
					String numberPart = group.substring(group.lastIndexOf(":") + 1, group.length() - REPLY_END.length());
					uid = Integer.parseInt(numberPart);
				} catch (Exception e) {
					// ignore
				}
				String replacedText = null;
				if (uid != 0) {
					if (nickNames.containsKey(uid)) {
						replacedText = "@" + nickNames.get(uid) + ": ";
					} else {
						SimpleContactStruct struct = ContactManager.getInstance().getSimpleContact(uid);
						if (struct != null && !TextUtils.isEmpty(struct.name)) {
							replacedText = "@" + struct.name + ": ";
						}
					}
				}
				if (TextUtils.isEmpty(replacedText)) {
					replacedText = "@" + nickname + ": ";
				}
				if (replacedText != null) {
					// The range covers "@", the name and ": "; for example "@Bob: " at the start
					// of the text spans offsets 0 to 6.
					mentionPositions.add(new int[] { builder.length(), builder.length() + replacedText.length(), uid });
					builder.append(replacedText);
				}
				lastEnd = group.length();
				beginIndex = foundIndex;
			}
			if (beginIndex + lastEnd < content.length()) {
				builder.append(content.substring(beginIndex + lastEnd, content.length()));
			}
			
			result = new SpannableString(builder.toString());
		    for (int[] mentionPosition : mentionPositions) {
		    	result.setSpan(new MentionSpan(mentionPosition[2], context, clickListener, true, 0xfff45b22), 
		    			mentionPosition[0], mentionPosition[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    }
        } else {
        	result = new SpannableString("");
        }

        return result;
    }
}
