/*
 * Reads phone-number rows from the Android contacts provider into ContactInfo objects, then fills
 * in organization and raw-contact version data. It also resolves contact ids, names and photos,
 * queries the app's local sub_phonebook table, and writes contacts back through
 * ContentProviderOperation batches. readContacts sets the basic fields row by row, then calls
 * loadOrganizationDetails and getRawContactVersions, and both of those match on the rawContactId
 * already set. batchLimit is the shared setting that decides between a filtered IN query and a
 * full scan filtered in memory. deleteRawContacts deletes only after verifyRawContactVersions
 * confirms that the stored raw contact versions still match the provider.
 */
package com.yy.iheima.contacts.phonebook;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.Pair;

import com.yy.iheima.contacts.ContactEntry;
import com.yy.iheima.contacts.ContactInfo;
import com.yy.iheima.content.db.ContactDatabase;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class PhoneBookReader {
	/**
	 * Account type that marks raw contacts owned by this app; getNonAppContactVersions collects
	 * raw contacts with this type and leaves their phone rows out of its result.
	 */
	private static final String ACCOUNT_TYPE = "sg.bigo.contact";
	public static String logTag = "PhoneBookReader";
	/**
	 * Size threshold for id lists: collections smaller than this are filtered in the provider
	 * query with one "?" per id, so an IN list never has more than batchLimit - 1 placeholders. At
	 * or above it, every row is read and filtered in Java.
	 */
	public static int batchLimit = 10;
	
	/**
	 * All members are static, so no instance is ever needed.
	 */
	private PhoneBookReader(){
		
	}

    /**
     * Columns read from Phone data rows; readContacts finds each column by name with
     * getColumnIndex, so their order here does not matter.
     */
    public static final String[] CONTACT_PROJECTION = new String[] {
        Phone._ID,
        Phone.RAW_CONTACT_ID,
        Phone.CONTACT_ID ,
        Phone.DISPLAY_NAME,
        Phone.DISPLAY_NAME_ALTERNATIVE,
        Phone.NUMBER,
        Phone.TYPE,
        Phone.LABEL,
        Phone.LOOKUP_KEY
    };


    /**
     * A null id set takes the full-scan branch and keeps every row whose number is non-empty.
     */
    public static List<ContactInfo> readAllContacts(Context context) {
    	return readContacts(context, null);
    }
    
    /**
     * The ids in contactIds are compared with Phone._ID, the data-row id of each phone entry.
     * Returns null when the provider query cannot be made, an empty list when no rows match, and
     * otherwise one ContactInfo per phone row.
     */
    public static List<ContactInfo> readContacts(Context context, Set<Long> contactIds) {
        List<ContactInfo> contactList = null;
        Cursor cursor = null;

        try {
        	// For example, {3, 8} gives the selection "_id in (?,?)" with args ["3","8"]. A set
        	// with 10 or more ids, or a null set, falls through to the unfiltered query.
        	if(contactIds != null && contactIds.size() < batchLimit){//分批查询
            	String[] idArray = toIdStrings(contactIds);
            	// A query exception is swallowed and leaves cursor null, which makes the method
            	// return null below.
            	try {
					cursor = context.getContentResolver().query(
							Phone.CONTENT_URI,
							CONTACT_PROJECTION,
							Phone._ID + " in (" + buildPlaceholders(contactIds.size()) + ")",
							idArray, 
							null);
				} catch (Exception e) {
				}
        	}else{
        		try {
					cursor = context.getContentResolver().query(Phone.CONTENT_URI,
							CONTACT_PROJECTION, null, null, null);
				} catch (Exception e) {
				}
        	}

            // Null tells the caller that the query failed, as opposed to an empty list, which
            // means no matching rows.
            if(cursor == null) return null;
            contactList = new ArrayList<ContactInfo>();
            if (cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndex(Phone._ID);
                int rawIdIndex = cursor.getColumnIndex(Phone.RAW_CONTACT_ID);
                int contactIdIndex = cursor.getColumnIndex(Phone.CONTACT_ID);
                int nameIndex = cursor.getColumnIndex(Phone.DISPLAY_NAME);
                int nameAlterIndex = cursor.getColumnIndex(Phone.DISPLAY_NAME_ALTERNATIVE);
                int phoneIndex = cursor.getColumnIndex(Phone.NUMBER);
                int typeIndex = cursor.getColumnIndex(Phone.TYPE);
                int labelIndex = cursor.getColumnIndex(Phone.LABEL);
                int lookupIndex = cursor.getColumnIndex(Phone.LOOKUP_KEY);

                while (!cursor.isAfterLast()) {
                	long dataID = cursor.getLong(idIndex);
                	// In the full-scan branch this check applies the id filter. In the IN branch
                	// the provider has already filtered, so it always passes.
                	if(contactIds == null || contactIds.contains(dataID)) {
 	                    String phone = cursor.getString(phoneIndex);
	                    // Rows with a null or empty number are skipped. The number is trimmed
	                    // before it is stored and formatted.
	                    if (!StringUtils.isEmpty(phone)) {

	                        ContactInfo contact = new ContactInfo();
	                        contact.dataId = dataID;
	                        contact.rawContactId = cursor.getLong(rawIdIndex);
	                        contact.contactId = cursor.getLong(contactIdIndex);
	                        contact.phone = phone.trim();
	                        contact.formattedPhone = ContactManager.format(contact.phone);
	                        // When the display names are empty, this can issue one extra provider
	                        // query per row.
	                        fillDisplayName(context, contact, cursor, nameIndex, nameAlterIndex);
	                        contact.type = cursor.getInt(typeIndex);
	                        contact.label = cursor.getString(labelIndex);
	                        contact.lookupKey = cursor.getString(lookupIndex);
		                    contactList.add(contact);
	    	            }
                	}
                    
                    cursor.moveToNext();
                }

            }

            // Closed before the enrichment steps, which open cursors of their own.
            cursor.close();

            // Must run after the loop, because organization rows are matched to entries through
            // the rawContactId set above.
            loadOrganizationDetails(context, contactList);

            // A single query returns the versions of all non-deleted raw contacts. Each entry then
            // picks its own version by rawContactId.
            Map<Long, Integer> versions = getRawContactVersions(context);
            for (ContactInfo contactInfo : contactList) {
                contactInfo.version = versions.get(contactInfo.rawContactId);
            }
            

        } catch (Exception e) {
        	// Any exception after the list exists is logged, and the list as filled so far is
        	// returned.
        	BigoLog.error("acme-contact", "readAllContacts", e);
        }

        return contactList;
    }
    
 
    /**
     * Returns count comma-separated "?" marks, for example 3 gives "?,?,?" and 0 gives "". The
     * capacity count * 2 + 1 covers the longest result.
     */
    private static String buildPlaceholders(int count) {
    	StringBuilder sb = new StringBuilder(count * 2 + 1);
    	
		for(int i = 0; i < count; i++){
			if(i == 0){
				sb.append("?");
			}else{
				sb.append(",?");
			}
		}
		
		return sb.toString();
	}
    
	/**根据原有args 和rawontactids，生成query需要的args数组*/
	private static String[] appendRawContactIds(String[] args, List<ContactInfo> contacts){
		// Copies args first and then appends one raw contact id per contact. For example, ["mime"]
		// with raw ids 5, 5 and 7 gives ["mime","5","5","7"]. Duplicates are kept so the argument
		// count stays 1 + contacts.size(), which matches the placeholders the caller builds.
		int argsLen = args.length;
		
    	int len = contacts.size();
    	String[] userUids = new String[argsLen + len];
    	
    	int cnt = 0;
    	while(cnt < argsLen){
    		userUids[cnt] = args[cnt];
    		cnt++;
    	}
    	
    	int index = 0;
    	while(cnt < argsLen + len){
    		userUids[cnt] = String.valueOf(contacts.get(index).rawContactId);
    		cnt++;
    		index++;
    	}
    	
    	return userUids;
    }
    
    /**
     * The order follows the set's iteration order; an IN list does not depend on order.
     */
    private static String[] toIdStrings(Set<Long> ids){
    	String[] idStrings = new String[ids.size()];
    	
    	int index = 0;
    	for(Long i : ids){
    		idStrings[index] = String.valueOf(i.longValue());
    		index++;
    	}
    	
    	return idStrings;
    }
    
    /**
     * Several phone rows can share one raw contact, so entries are grouped by rawContactId. Each
     * organization row is then copied to every entry in its group.
     */
    private static void loadOrganizationDetails(Context context, List<ContactInfo> contacts) {
        Cursor organizationCursor = null;
        // A null or empty list returns without querying.
        int size = contacts != null ? contacts.size() : 0;
        if (size == 0) {
            return;
        }
        
        // For example, phone entries a and b under raw contact 5 and c under raw contact 7 give
        // {5: [a, b], 7: [c]}.
        HashMap<Long, List<ContactInfo>> accountIdToContactMap = new HashMap<Long, List<ContactInfo>>(contacts.size());
        for (int i = 0; i < size; ++i) {
            ContactInfo contact = contacts.get(i);
            List<ContactInfo> list = accountIdToContactMap.get(contact.rawContactId);
            if (list == null) {
            	list = new ArrayList<ContactInfo>();
            	list.add(contact);
                accountIdToContactMap.put(contact.rawContactId, list);
            } else {
                list.add(contact);
            }
        }
        
        // The first argument is always the organization mimetype. For small lists the raw contact
        // ids are appended after it.
        String[] selectionArgs = {
        		Organization.CONTENT_ITEM_TYPE
                };
        
        // Below the threshold the selection is "MIMETYPE = ? AND raw_contact_id IN (...)" with
        // size placeholders, matching the 1 + size arguments. Otherwise every organization row in
        // the provider is read and filtered through the map below.
        if(size < batchLimit){//分批查询
        	selectionArgs = appendRawContactIds(selectionArgs, contacts);
        	String selection = "MIMETYPE = ? AND " +  
		    		Organization.RAW_CONTACT_ID + " IN (" + buildPlaceholders(size) + ")";
        	try {
        		organizationCursor = context.getContentResolver().query(
        				Data.CONTENT_URI,
        				new String[] { Organization.COMPANY, Organization.TITLE,
        						Organization.RAW_CONTACT_ID }, 
        				selection,
        				selectionArgs, 
        				null);

			} catch (Exception e) {
			}
        	
        }else{
        	try {
				organizationCursor = context.getContentResolver().query(Data.CONTENT_URI, new String[] {
						Organization.COMPANY, Organization.TITLE, Organization.RAW_CONTACT_ID },
		                "MIMETYPE = ?", selectionArgs, null);

			} catch (Exception e) {
			}
        }

        if (organizationCursor != null) {
            // When one raw contact has several organization rows, each one overwrites the
            // previous, so the last row read wins.
            while (organizationCursor.moveToNext()) {
                long rawContactId = organizationCursor.getLong(organizationCursor
                        .getColumnIndex(Organization.RAW_CONTACT_ID));
                List<ContactInfo> contactsWithSameAccountId = accountIdToContactMap
                        .get(rawContactId);
                // Rows whose raw contact is not among the given contacts are ignored, which is
                // what filters the full-scan branch.
                if (contactsWithSameAccountId != null) {
                    for (ContactInfo contact : contactsWithSameAccountId) {
                        contact.company = organizationCursor.getString(organizationCursor
                                .getColumnIndex(Organization.COMPANY));
                        contact.positionTitle = organizationCursor.getString(organizationCursor
                                .getColumnIndex(Organization.TITLE));
                    }
                }
            }
            organizationCursor.close();
        }
    }

    /**
     * Maps each raw contact _ID to its VERSION, skipping rows flagged deleted. VERSION changes
     * when the raw contact or its data changes, so callers compare it to detect edits.
     */
    private static Map<Long, Integer> getRawContactVersions(Context context) {
        Map<Long, Integer> versions = new HashMap<Long, Integer>();

        Cursor cursor = null;
        
        String[] projection = new String[] {
                 BaseColumns._ID, 
                 RawContacts.VERSION 
        };
 
        try {
			cursor = context.getContentResolver().query( 
			         RawContacts.CONTENT_URI, 
			         projection, 
			         RawContacts.DELETED + " <> 1", 
			         null, 
			         null
			);
		} catch (Exception e) {
		}

        // A null cursor gives an empty map. A read failure returns the entries collected before
        // it.
        if(cursor != null){
            try {
            	while(cursor.moveToNext()) {
            		versions.put(cursor.getLong(0), cursor.getInt(1));
            	}
            	cursor.close();
            } catch (Exception e) {
            	BigoLog.error("acme-contact", "getRawContactVersions", e);
            }
        }
        
        return versions;
    }
    

	/**
	 * Same query as getRawContactVersions, but each value also carries the owning contact id; for
	 * example, raw contact 12 at version 4 in contact 3 gives 12 → (4, 3).
	 */
	private static Map<Long, Pair<Integer, Long>> getRawContactVersionPairs(Context context) {
		 Map<Long, Pair<Integer, Long>> versions = new HashMap<Long, Pair<Integer, Long>>();
		
		 Cursor cursor = null;
		 String[] projection = new String[] { 
				 BaseColumns._ID, 
				 RawContacts.VERSION, 
				 RawContacts.CONTACT_ID 
		 };
		
		 try {
			cursor = context.getContentResolver().query( 
			         RawContacts.CONTENT_URI, 
			         projection, 
			         RawContacts.DELETED + " <> 1", 
			         null, 
			         null
			);
		} catch (Exception e) {
		}
	
		 if(cursor != null){
			 try {
				 while(cursor.moveToNext()) {
					 versions.put(cursor.getLong(0), new Pair<Integer, Long>(cursor.getInt(1), cursor.getLong(2)));
				 }
				 cursor.close();
			 } catch (Exception e) {
				 BigoLog.error("acme-contact", "getRawContactVersions", e);
			 }
		 }
		
		 return versions;
	}

	
	public static Map<Long, Pair<Integer, Long>> getNonAppContactVersions(Context context) {

        // Returns phone data id → (raw contact version, contact id) for every phone row whose raw
        // contact is not under this app's account type.
        Cursor cursor = null;
        
        Map<Long, Long> datas = new HashMap<Long, Long>();

        // Raw contact ids under ACCOUNT_TYPE; phone rows on these raw contacts are excluded.
        Set<Long> appRawContactIds = new HashSet<Long>();
        
		 try {
			cursor = context.getContentResolver().query(
					RawContacts.CONTENT_URI,
					new String[]{RawContacts._ID},
					RawContacts.ACCOUNT_TYPE + " = ? ",
					new String[]{ACCOUNT_TYPE},
					null
					);
			
		} catch (Exception e) {
		}

		
		 // If this query fails, the set stays empty and no phone row is excluded.
		 if(cursor != null)
		 try {
			 int rawIndex = cursor.getColumnIndex(RawContacts._ID);
			 while(cursor.moveToNext()){
				 long rawContactId = cursor.getLong(rawIndex);
				 appRawContactIds.add(rawContactId);
			 }
		     cursor.close();
		 } catch (Exception e) {
			 BigoLog.error("acme-contact", "retrieve weihui contacts failed", e);
		 }

		String[] projectionData = new String[] {
				BaseColumns._ID,
				Phone.RAW_CONTACT_ID,
				};		
        
        try {
 			Cursor dataCursor = context.getContentResolver().query(Phone.CONTENT_URI,
 					projectionData, 
 					null, 
 					null,
 					null);
 			if(dataCursor != null){
 				while(dataCursor.moveToNext()) {
 					// Maps each phone data row id to the raw contact it belongs to.
 					datas.put(dataCursor.getLong(0), dataCursor.getLong(1));
 				}
 				dataCursor.close();
 			}
 		} catch (Exception e) {
 			BigoLog.error("acme-contact", "retrieveDataVersion failed", e);
 		}
        
        
        // For example, datas {100 → 5, 101 → 9} with 9 in appRawContactIds leaves {100 → 5}.
        Map<Long, Long> nonAppContacts = new HashMap<Long, Long>();
        for(Map.Entry<Long, Long> entry : datas.entrySet()){
        	if(!appRawContactIds.contains(entry.getValue())){
        		nonAppContacts.put(entry.getKey(), entry.getValue());
        	}
        }
        
        Map<Long, Pair<Integer, Long>> finalPairs = new HashMap<Long, Pair<Integer, Long>>();
        
        // Continuing the example, versionMap {5 → (4, 3)} turns 100 → 5 into 100 → (4, 3). A phone
        // whose raw contact is missing from the version map, such as one flagged deleted, is
        // dropped.
        Map<Long, Pair<Integer, Long>> versionMap = getRawContactVersionPairs(context);
        Pair<Integer, Long> versionPair;
        for(Map.Entry<Long, Long> entry : nonAppContacts.entrySet()){
        	versionPair = versionMap.get(entry.getValue());
        	if(versionPair != null){
        		finalPairs.put(entry.getKey(), versionPair);
        	}
        }
        
        return finalPairs;
	}
	
    /**
     * Tries the primary display name first and then the alternative one. Only if both are empty
     * does it query the contact's data rows.
     */
    private static void fillDisplayName(Context context, ContactInfo contact, Cursor cursor,
            int nameIndex, int nameAlterIndex) {

        String name = null;
        if (nameIndex != -1) {
            name = cursor.getString(nameIndex);
        }
        
        // The fallback runs only when the alternative column exists, so a cursor without it stops
        // at the empty primary name.
        if (StringUtils.isEmpty(name) && nameAlterIndex != -1) {
            name = cursor.getString(nameAlterIndex);
            if(StringUtils.isEmpty(name)){
            	name = fetchContactName(context, contact.contactId);
            }
        }

        contact.name = name;
    }
    
    /**根据contact id查询名字*/
    private static String fetchContactName(Context context, long contactId){
    	// Takes DATA1 of the first data row the provider returns for the contact, with no mimetype
    	// filter, so the string comes from whichever data kind is first. Returns null when there
    	// is no row or the query fails.
    	Cursor cursor = null;
    	try {
			 cursor = context.getContentResolver().query(
			    		Data.CONTENT_URI,
			    		new String[]{Data.DATA1},
			    		Data.CONTACT_ID + " = ?",
			    		new String[]{contactId + ""},
			    		null
			    		);
		} catch (Exception e) {
		}
    		
    	String name = null;

    	try {
			
			BigoLog.info("acme-contact", "fetchContactName:" + contactId);

			if(cursor != null){
		    	name = cursor.moveToFirst() ? cursor.getString(0) : null;
		    	cursor.close();
			}
		} catch (Exception e) {
			BigoLog.error("acme-contact", "fetchContactName:" + contactId, e);
		}
    	
        return name;
    }

    /**
     * 查询联系人头像
     * @param context 上下文
     * @param contactID 联系人ID
     * @return 头像图片
     */
    public static BitmapDrawable getContactPhoto(Context context,long contactID) {
        InputStream is = null;

        // The photo stream is opened through the contact's Contacts URI built from contactID.
        Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactID);
        try {
            is = Contacts.openContactPhotoInputStream(context.getContentResolver(), uri);
        } catch (Exception e) {
        	BigoLog.error(logTag, e.toString());
        }
        Bitmap bp = null;
        // An OutOfMemoryError while decoding is swallowed and leaves bp null. The finally block
        // closes the stream whether or not decoding succeeded.
        if(is != null){
        	try {
				bp = BitmapFactory.decodeStream(is);
			} catch (OutOfMemoryError e) {
			} finally {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
        }
        
        // Null when the contact has no photo, the stream could not be opened, or decoding failed.
        BitmapDrawable bd = null;
        if(bp != null){
        	bd = new BitmapDrawable(context.getResources(), bp);
        }
        return bd;
    }

	public static List<String> getSubPhonesByContactId(Context context, long contactId) {
		// Reads the app's local sub_phonebook table rather than the system provider. Returns null
		// when the database or the query is unavailable, and an empty list when no row has this
		// contact_id.
		List<String> phoneNumbers = null;
		
		// init must run before getDatabase, which can still return null and make the method return
		// null.
		ContactDatabase.init(context);
		SQLiteDatabase db = ContactDatabase.getDatabase();
		if(db != null){
			String[] colums = {"format_phone"};
			// The selection is built by concatenating the numeric id, so no selection arguments
			// are passed.
			String selection = "contact_id = " + contactId;
			Cursor cursor = null;
			try {
				cursor = db.query("sub_phonebook", colums, selection, null, null, null, null);
			} catch (Exception e) {
			}
			
			if(cursor != null){
				phoneNumbers = new ArrayList<String>();
				while(cursor.moveToNext()){
					phoneNumbers.add(cursor.getString(0));
				}
				cursor.close();
			}
		}
		
		return phoneNumbers;
	}
	
	public static List<String> getAllSubPhones(Context context) {
		List<String> phoneNumbers = null;
		
		ContactDatabase.init(context);
		SQLiteDatabase db = ContactDatabase.getDatabase();
		if(db != null){
			String[] colums = {"format_phone"};
			String selection = null;
			// Grouping by format_phone returns each formatted number once, even when several
			// contacts share it.
			String groupBy = "format_phone";
			Cursor cursor = null;
			try {
				cursor = db.query("sub_phonebook", colums, selection, null, groupBy, null, null);
			} catch (Exception e) {
			}
			
			if(cursor != null){
				phoneNumbers = new ArrayList<String>();
				while(cursor.moveToNext()){
					phoneNumbers.add(cursor.getString(0));
				}
				cursor.close();
			}
		}
		
		return phoneNumbers;
	}
	
	public static List<Long> getContactIdsByNumbers(Context context, long[] numbers){
		List<Long> contactIds = null;
		
		ContactDatabase.init(context);
		SQLiteDatabase db = ContactDatabase.getDatabase();
		if(db != null){
			// Builds a literal IN list in which each number is double-quoted with a leading "+".
			// For example, {861, 44} gives format_phone IN ("+861","+44").
			StringBuilder sb = new StringBuilder();
			sb.append("format_phone").append(" IN (");
			for(long num : numbers){
				sb.append("\"+").append(num).append("\"").append(",");
			}
			// Removes the comma written after the last number.
			sb.deleteCharAt(sb.length() - 1);
			sb.append(")");
		
			String[] colums = {"contact_id"};
			Cursor cursor = null;
			try {
				cursor = db.query("sub_phonebook", colums, sb.toString(), null, null, null, null);
			} catch (Exception e) {
			}
			// An id can appear more than once when several sub_phonebook rows of one contact
			// match.
			if(cursor != null){
				contactIds = new ArrayList<Long>();
				while(cursor.moveToNext()){
					contactIds.add(cursor.getLong(0));
				}
				cursor.close();
			}
		}
		
		return contactIds;
	}
	
	public static List<Long> getContactIdsByNumberList(Context context, List<String> numbers){
		List<Long> contactIds = null;
		
		ContactDatabase.init(context);
		SQLiteDatabase db = ContactDatabase.getDatabase();
		if(db != null){
			// Each string is single-quoted by sqlEscapeString, which doubles embedded quotes; for
			// example, ["+861", "o'k"] gives format_phone IN ('+861','o''k'). The index counter
			// places commas only between elements.
			StringBuilder sb = new StringBuilder();
			sb.append("format_phone").append(" IN (");
			int size = numbers.size();
			int index = 0;
			for(String num : numbers){
				// 转义为SQL字符串常量
				sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(num)));
				index++;
				if(index < size) sb.append(",");
			}
			
			sb.append(")");
		
			String[] colums = {"contact_id"};
			Cursor cursor = null;
			try {
				cursor = db.query("sub_phonebook", colums, sb.toString(), null, null, null, null);
			} catch (Exception e) {
			}
			if(cursor != null){
				contactIds = new ArrayList<Long>();
				while(cursor.moveToNext()){
					contactIds.add(cursor.getLong(0));
				}
				cursor.close();
			}
		}
		
		return contactIds;
	}

	/**
     * 返回所有号码及对应的联系人名字
     * */
    public static Map<String, String> getAllNumberAndName(Context context){
    	// Maps every format_phone in sub_phonebook to its name. When a number appears in several
    	// rows, the last row read wins. Returns null when there is no database or no cursor.
    	Cursor cursor = null;
    	Map<String, String> nameMap = null;
    	ContactDatabase.init(context);
    	try{			
    		SQLiteDatabase db = ContactDatabase.getDatabase();
    		if(null == db) {
    			return null;
    		}
        	String selectColums[] = {"format_phone", "name"};
        	cursor = db.query("sub_phonebook", selectColums, null, null, null, null, null);
        	if(null == cursor) {
    			return null;
    		}
        	// ConcurrentHashMap rejects null keys and values, so a row with a null phone or name
        	// throws. The exception is caught, and the map filled up to that row is returned.
        	nameMap = new ConcurrentHashMap<String, String>();
        	while(cursor.moveToNext()) {
        		nameMap.put(cursor.getString(0), cursor.getString(1));
        	}
        	
        	cursor.close();
        	
        	return nameMap;
        	
    	} catch (Exception e) {
    		BigoLog.info(logTag, " getAllNumberAndName exception");
    		
		}finally{
			// Also closes the cursor on the exception path; on the success path it was already
			// closed above.
			if(null != cursor) {
				cursor.close();
			}
		}
    	
    	return nameMap;
    }
	
	public static Pair<String, String> lookupContactByPhone(Context app, String phoneNumber) {
        // A null context, an empty number and the bare number "0" return null without querying.
        if (null == app || TextUtils.isEmpty(phoneNumber) || phoneNumber.equals("0"))
            return null;
        Pair<String, String> phoneNameInfo = null;
        try {
            // The number is URI-encoded and appended to the PhoneLookup filter URI. The result
            // pairs the number as passed in with the first matching display name, or is null when
            // nothing matches or the query fails.
            Uri personUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(phoneNumber));
            Cursor cursor = app.getContentResolver().query(personUri, new String[] {
                PhoneLookup.DISPLAY_NAME
            }, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String name = cursor.getString(cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME));
                    phoneNameInfo = new Pair<String, String>(phoneNumber, name);
                }

                cursor.close();
            }
        } catch (Exception e) {
            BigoLog.warn("acme-contact", "lookup contact via phone failed:" + phoneNumber, e);
        }
        return phoneNameInfo;
    }
    
    
/*******************************************联系人查询***************************************************/
	
    /**
     * 根据lookup，查找contact id
     * @param id
     * @param lookupKey
     * @return 
     */
    public static long lookupContactId(Context context, long id, String lookupKey) {
		// Without a lookup key the given id is returned unchanged and no query is made.
		if (TextUtils.isEmpty(lookupKey))
			return id;
	    Uri lookupUri = null;
	    long contactId = id;
	    // -1 marks an unknown id, and then only the key builds the URI. Otherwise the id and key
	    // are combined into one lookup URI, and the provider uses the key to find the contact.
	    if (contactId != -1) {
	    	lookupUri = Contacts.getLookupUri(contactId, lookupKey);
	    } else {
	    	lookupUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI,
	    			lookupKey);
	    }
	    
	    if(lookupUri != null) {
		    Cursor c = null;
		    try{
			    c = context.getContentResolver().query(
			    		lookupUri, new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
			    		null, null, null);
		    }catch(Exception e){
		    	BigoLog.error(logTag, e.toString());
		    }
		   
		    // The first row's _ID becomes the result. No row gives -1, and so does a null cursor,
		    // which includes a query that threw.
		    if(c != null) {
			    try {
				    if (c.moveToFirst()) {
					    contactId = c.getLong(0);
					    String name = c.getString(1);
					    BigoLog.info(logTag, "lookUpContactID id:" + contactId + " name:" +name); 
				    } else {
					    BigoLog.error(logTag, "Can't find contact id with lookup key:" + lookupKey);
					    contactId = -1;
				    }
			    } finally {
				    c.close();
			    }
		    } else {
		    	contactId = -1;
		    }
	    }
	    
	    return contactId;
    }
    
    /**
     * 根据lookup key获取contact id
     * @param context
     * @param lookupKey
     * @return contact id
     */
    public static long lookupContactIdByKey(Context context, String lookupKey) {
    	// Passing -1 forces the key-only lookup URI.
    	return lookupContactId(context, -1, lookupKey);
    }
  
    /**
     * 根据contact id查找对应的raw contact id
     * @param context
     * @param contactId
     * @return
     */
    private static List<Long> getRawContactIds(Context context, long contactId) {
    	// Returns null when the query could not be made, otherwise the ids of all raw contacts
    	// aggregated into contactId, possibly an empty list.
    	List<Long> rawContactIds = null;
    	Cursor cursor = null;
    	try{
    		String[] projectionData = new String[] {
					ContactsContract.RawContacts._ID
					};
			
			String selection = RawContacts.CONTACT_ID + "=?";
			cursor = context.getContentResolver().query(RawContacts.CONTENT_URI,
					projectionData, 
					selection, 
					new String[] { String.valueOf(contactId) },
					null);			
    	}catch(Exception e){
    		
    	}  	
		
		if(cursor == null) {
			return null;
		}
		rawContactIds = new ArrayList<Long>();
		while (cursor.moveToNext()) {
			long rawContactId = cursor.getLong(0);
			rawContactIds.add(rawContactId);
		}
		cursor.close();
		
		return rawContactIds;
    }
    
/*******************************************增删改Contact***************************************************/
    
	/**
	 * 插入字段名字<br>
	 * @param builder
	 * @param str
	 */
    private static void putNameValues(ContentProviderOperation.Builder builder, String str) {
        // The whole string goes into both given and display name, and the other name parts are set
        // to null. This stops an update from leaving an old family or middle name beside the new
        // given name.
        builder.withValue(StructuredName.GIVEN_NAME, str);
        builder.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, str);
        builder.withValue(StructuredName.FAMILY_NAME, null);
        builder.withValue(StructuredName.PREFIX, null);
        builder.withValue(StructuredName.MIDDLE_NAME, null);
        builder.withValue(StructuredName.SUFFIX, null);
    }
    
	/**
     * 根据ContactEntry，更新contact<br>
     * @param context
     * @param newContactInfo
     * @param picByte 要更新的头像
     * @return
     */
    public static boolean updateContact(Context context, ContactEntry newContactInfo, byte[] picByte) {
    	// Resolves the contact, then queues photo, name, organization and phone changes into
    	// operationList and applies them in one batch. The exception is a photo insert for a
    	// contact without a photo, which is applied at once, per raw contact.
    	if (newContactInfo == null) {
    		return false;
    	}
    	
        List<ContactInfo> phones = newContactInfo.getPhones();
	    ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
        // Resolves the contact's current id from the stored id and lookup key; -1 means it could
        // not be found.
        long contactId = lookupContactId(context, newContactInfo.contactId, newContactInfo.getLookupKey());
        if (contactId == -1) {
            BigoLog.error(logTag, "updateContacts get invalid id value -1");
            return false;
        }
	    
        ContentProviderResult[] cpr;

        // Inserted data rows need a raw contact to attach to. Without any, the update stops with
        // false.
        List<Long> rawContactIds = getRawContactIds(context, contactId);
	    if (rawContactIds == null || rawContactIds.size() == 0) {
	    	BigoLog.error(logTag, "Can't find raw contact id with contact id:" + contactId);
	    	return false;
	    }
		    
	    ContentProviderOperation.Builder builder = null;
	    
	    //update photo
	    if (picByte != null) {
	    	Cursor c = null;
		    try {
			    // Checks whether the contact already has a photo data row, which decides between
			    // insert and update.
			    c = context.getContentResolver().query(Data.CONTENT_URI,
					    new String[]{Data.RAW_CONTACT_ID},
					    Data.CONTACT_ID + "=? AND " +Data.MIMETYPE+"=?",
					    new String[]{String.valueOf(contactId), 
							    ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE}, null);
		    } catch(Exception e) {
		    }
		    if (c != null) {
			    try {
				    // With no photo row, each raw contact gets its own photo insert, applied
				    // immediately outside the main batch. An early false return can therefore
				    // leave photos on earlier raw contacts while none of the queued changes has
				    // been applied.
				    if (!c.moveToNext()) {
					    // there is none - INSERT
					    for (long raw: rawContactIds) {							    
						    ArrayList<ContentProviderOperation> list =
							    new ArrayList<ContentProviderOperation>();
							    ContentProviderOperation.Builder addBuilder = null;
							    addBuilder = 
						    		ContentProviderOperation.newInsert(Data.CONTENT_URI);
							    addBuilder.withValue(Data.RAW_CONTACT_ID, raw);
							    addBuilder.withValue(Data.MIMETYPE,
									ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
							    addBuilder.withValue(
									ContactsContract.CommonDataKinds.Photo.PHOTO, picByte);
							    list.add(addBuilder.build());

						    try {
							  ContentProviderResult[] cacr = 
								  context.getContentResolver().applyBatch(
									  ContactsContract.AUTHORITY, list);
							  if (cacr == null || cacr.length == 0) {
									return false;
							  } 
						    } catch (Exception e) {
								BigoLog.error(logTag, "contact photo insert", e);
								return false;
						    }
						}
					} else {
				    // there is one, just update it
				    builder = ContentProviderOperation.newUpdate(
						    Data.CONTENT_URI);
				    // Selecting by contact id and mimetype updates every photo row of the contact,
				    // across all its raw contacts.
				    builder.withSelection(Data.CONTACT_ID + "=? AND " + 
						    Data.MIMETYPE + "=?",
					    new String[]{String.valueOf(contactId), 
							ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE});
				    builder.withValue(
						    ContactsContract.CommonDataKinds.Photo.PHOTO, picByte);
				    operationList.add(builder.build());
				    }
			    } finally {
			    	c.close();
				    c = null;
			    }
		    }
	    }

	    //update name
        Cursor c = null;
        // Existing StructuredName rows of the contact are all updated at once; otherwise one is
        // inserted per raw contact. A null cursor skips the name change without failing.
        if (newContactInfo.needUpdateName) {
        	try {
			    c = context.getContentResolver().query( 
					    Data.CONTENT_URI,
					    new String[] {Data.RAW_CONTACT_ID},
					    Data.CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
					    new String[]{String.valueOf(contactId), 
							    StructuredName.CONTENT_ITEM_TYPE}, null);
		    } catch(Exception e) {
		    }
        	
	    	if (c != null) {
				try {
	    			if (c.moveToNext()) {
	            		builder = ContentProviderOperation.newUpdate(Data.CONTENT_URI);
	            		builder.withSelection(Data.CONTACT_ID + "=? AND " + 
	            				Data.MIMETYPE + "=?",
	            				new String[]{String.valueOf(contactId), 
	            				StructuredName.CONTENT_ITEM_TYPE});
	            		putNameValues(builder, newContactInfo.name);
	            		operationList.add(builder.build());
	            	} else {
	            		for (long raw: rawContactIds) {
							builder = ContentProviderOperation
									.newInsert(Data.CONTENT_URI);
							builder.withValue(Data.RAW_CONTACT_ID, raw);
							builder.withValue(Data.MIMETYPE,
									StructuredName.CONTENT_ITEM_TYPE);
							putNameValues(builder, newContactInfo.name);
							operationList.add(builder.build());
						}
	            	}
	            	
	            	BigoLog.info(logTag, "Add update name operation. contactID:" + contactId + " name:" + newContactInfo.name);
				} finally {
				    c.close();
				    c = null;
				}
	    	}
		 }
        
	  //update organization company
        boolean orgInserted = false;
        if (newContactInfo.needUpdateCompany) {
		    Cursor companyCursor = null;
		    try {
			    companyCursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[] {ContactsContract.Data.RAW_CONTACT_ID},
					    ContactsContract.Data.CONTACT_ID + "=?" + " AND " + Data.MIMETYPE + "=?",
					    new String[] {String.valueOf(contactId), Organization.CONTENT_ITEM_TYPE}, null);
		    } catch(Exception e) {
		    }
		    if (companyCursor != null) {
			    try {
				    if (companyCursor.moveToNext()) {
						builder = ContentProviderOperation
								.newUpdate(Data.CONTENT_URI);
						builder.withSelection(
								ContactsContract.Data.CONTACT_ID + "=?"
										+ " AND " + Data.MIMETYPE + "=?",
								new String[] {
										String.valueOf(contactId),
										ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE });
						builder.withValue(Organization.COMPANY, newContactInfo.company);
						operationList.add(builder.build());

					} else {
						for (long raw : rawContactIds) {
							builder = ContentProviderOperation
									.newInsert(Data.CONTENT_URI);
							builder.withValue(Data.RAW_CONTACT_ID, raw);
							builder.withValue(
									Data.MIMETYPE,
									ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
							builder.withValue(Organization.COMPANY, newContactInfo.company);
							// A newly inserted organization row also carries the title when the
							// position needs updating, which covers the position step for that
							// row.
							if (newContactInfo.needUpdatePosition) {
								builder.withValue(Organization.TITLE, newContactInfo.positionTitle);
							}
							orgInserted = true;
							operationList.add(builder.build());
						}
					}
				    
				    BigoLog.info(logTag, "Add update company operation. contactID:" + contactId + " company:" + newContactInfo.company);
			    } finally {
			    	companyCursor.close();
			    	companyCursor = null;
			    }
		    }
        }
		    
	    //update organization position
	    if (newContactInfo.needUpdatePosition) {
	    	Cursor positionCursor = null;
	    	try {
	    		positionCursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[] {ContactsContract.Data.RAW_CONTACT_ID},
					    ContactsContract.Data.CONTACT_ID + "=?" + " AND " + Data.MIMETYPE + "=?",
					    new String[] {String.valueOf(contactId), Organization.CONTENT_ITEM_TYPE}, null);
		    } catch(Exception e) {
		    }
		    if (positionCursor != null) {
			    try {
	    			if (positionCursor.moveToNext()) {
	            		builder = ContentProviderOperation.newUpdate(Data.CONTENT_URI);
	            		builder.withSelection(ContactsContract.Data.CONTACT_ID + "=?" + " AND " +
	            				Data.MIMETYPE + "=?",
	            				new String[]{String.valueOf(contactId), 
	            				ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE});
	            		builder.withValue(Organization.TITLE, newContactInfo.positionTitle);
	            		operationList.add(builder.build());
	            	} else if (!orgInserted) {
	            		for (long raw: rawContactIds) {
	            			builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
	            			builder.withValue(Data.RAW_CONTACT_ID, raw);
	            			builder.withValue(Data.MIMETYPE, 
	            					ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
							builder.withValue(Organization.TITLE, newContactInfo.positionTitle);	       
							operationList.add(builder.build());
	            		}
	            	}
	            			
	            	BigoLog.info(logTag, "Add update company operation. contactID:" + contactId + " company:" + newContactInfo.company);	
				} finally {
				    positionCursor.close();
				    positionCursor = null;
				}
		    }
	    }

        // Each phone applies its changeType: added numbers go to the first raw contact, while
        // deletes and updates target their own data row by dataId. Any other changeType is
        // ignored.
        for (ContactInfo entry : phones) {
        	switch (entry.changeType) {
        	case ContactInfo.CHANGE_ADD: // 新增号码
                // get(0) is reached only after the emptiness check on rawContactIds above.
                builder = ContentProviderOperation.newInsert(Data.CONTENT_URI)
                        .withValue(Data.RAW_CONTACT_ID, rawContactIds.get(0))
                        .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                        .withValue(Phone.NUMBER, entry.phone)
                        .withValue(Phone.TYPE, entry.type)
                        .withValue(Phone.LABEL, entry.label);
		                operationList.add(builder.build());
		                BigoLog.info(logTag, "Add create phone operation. dataID:" + entry.dataId + " row_contact_id:" + contactId
		                + " phone:" + entry.phone + " type:" + entry.type + " label:" + entry.label);
        		break;
        	case ContactInfo.CHANGE_DELETE: // 删除号码
        		Uri uri = ContactsContract.Data.CONTENT_URI;
		        operationList.add(ContentProviderOperation.newDelete(uri)
				        .withSelection(ContactsContract.Data._ID + "=?", new String[]{String.valueOf(entry.dataId)}).build());
				BigoLog.info(logTag, "Add delete phone operation. dataID:" + entry.dataId + " phone:" + entry.phone + " type:" + entry.type + " label:" + entry.label);
				break;
        	case ContactInfo.CHANGE_UPDATE: // 更新号码
			    builder = ContentProviderOperation.newUpdate(
					    ContactsContract.Data.CONTENT_URI);

			    builder.withSelection(Data._ID+ "=?",
				    new String[]{String.valueOf(entry.dataId)});
			    builder.withValue(Phone.NUMBER, entry.phone);
			    builder.withValue(Phone.TYPE, entry.type);
			    builder.withValue(Phone.LABEL, entry.label);
			    operationList.add(builder.build());
			    BigoLog.info(logTag, "Add update phone operation. dataID:" + entry.dataId + " phone:" + entry.phone + " type:" + entry.type + " label:" + entry.label);
		        break;
		    default:
		        break;
		    }
        }
	
        //up aggregation mode
        if (operationList.size() >0) {
        	Uri uri = ContactsContract.RawContacts.CONTENT_URI;
		    builder = ContentProviderOperation.newUpdate(uri);
		    builder.withSelection(ContactsContract.RawContacts.CONTACT_ID
				    + "=?", new String[]{String.valueOf(contactId)});
		    builder.withValue(ContactsContract.RawContacts.AGGREGATION_MODE,
				    ContactsContract.RawContacts.AGGREGATION_MODE_SUSPENDED);
		    operationList.add(builder.build());
        }

        try {
		    // An empty operation list counts as success because there is nothing to change.
		    // Otherwise success means a non-empty result array, and an exception is logged and
		    // yields false.
		    if (operationList.size() > 0) {
			    cpr = context.getContentResolver().applyBatch(
					ContactsContract.AUTHORITY, operationList);
			    
			    if (cpr == null || cpr.length == 0) {
			    	return false;
			    } else {
			    	return true; 
			    }
		    } else{
		    	return true;
		    }
        } catch (Exception e) {
      	  BigoLog.error(logTag, "Exception encountered while inserting contact: " + e); 
        }
   
		return false;
    }
    
    
  
	/**
     * 根据ContactEntry插入联系人<br>
     * @param context
     * @param newContact
     * @param picByte 联系人图片
     * @return true-插入联系人成功 <br>false-插入联系人失败
     */
	public static boolean insertContact(Context context, ContactEntry newContact, byte[] picByte) {
		// Builds the whole contact as one operation list, with the raw contact insert always
		// first.
		if (newContact == null)
			return false;

		List<ContactInfo> phones = newContact.getPhones();
		ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
		ContentProviderResult[] cpr;
		ContentProviderOperation.Builder builder = null;
		
		// 插入联系人
		operationList.add(ContentProviderOperation
				.newInsert(RawContacts.CONTENT_URI)
				.withValue(RawContacts.ACCOUNT_TYPE, null)
				.withValue(ContactsContract.RawContacts.AGGREGATION_MODE,
						ContactsContract.RawContacts.AGGREGATION_MODE_SUSPENDED)
						.withValue(RawContacts.ACCOUNT_NAME, null).build());
		
		
		//  插入姓名
		if (newContact.name != null) {
			// Only the given name is written here, unlike putNameValues, which also sets the
			// display name.
			builder = ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI);
			builder.withValueBackReference(Phone.RAW_CONTACT_ID, 0);
			builder.withValue(Data.MIMETYPE,
					ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
			builder.withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
					newContact.name);

			operationList.add(builder.build());
		}
		
		
	        // 插入企业和职位
		if (newContact.company != null || newContact.positionTitle != null) {
			// One organization row holds whichever of company and title is non-null; when both are
			// null, no row is added.
			builder = ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI);
			builder.withValueBackReference(Phone.RAW_CONTACT_ID, 0);
			builder.withValue(Data.MIMETYPE,
					ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);

			if (newContact.company != null)
				builder.withValue(
						ContactsContract.CommonDataKinds.Organization.COMPANY,
						newContact.company);
			
			if(newContact.positionTitle != null)
				builder.withValue(
						ContactsContract.CommonDataKinds.Organization.TITLE,
						newContact.positionTitle);
			
			operationList.add(builder.build());
		}
		BigoLog.info(logTag, 
				"Add Create Sql: name:" + newContact.name + " company:" + newContact.company + 
				" position title:" + newContact.positionTitle);
		
		
	      //插入电话号码 
		for (ContactInfo entry : phones) {
			// Every phone in the entry becomes a new data row; changeType is not consulted when
			// inserting.
			builder = ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(Phone.RAW_CONTACT_ID, 0)
					.withValue(Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
					.withValue(Phone.NUMBER, entry.phone)
					.withValue(Phone.TYPE, entry.type)
					.withValue(Phone.LABEL, entry.label);
			
			operationList.add(builder.build());
			BigoLog.info(logTag, 
					"Excute Create Sql: "
					+ " dataID:" + entry.dataId + " row_contact_id:" + entry.contactId
					+ " phone:" + entry.phone + " type:" + entry.type + " label:" + entry.label);
		}

		if (picByte != null) {
			// The photo row is added last and, like the other rows, takes its raw contact id from
			// operation 0.
			builder = ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI);
			builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID,
					0);
			builder.withValue(Data.MIMETYPE,
					ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
			builder.withValue(ContactsContract.CommonDataKinds.Photo.PHOTO,
					picByte);
			operationList.add(builder.build());
		}

		if (builder != null)
			builder.withYieldAllowed(true);
		
		try {
			// True only when the provider returns a non-empty result array; an exception is logged
			// and gives false.
			cpr = context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationList);
			if (cpr == null || cpr.length == 0) {
				return false;
			} else { 
				return true;
			}
		} catch (Exception e) {
			BigoLog.error(logTag, "Exception encountered while inserting contact: " + e);
		}
		
		return false;
	}
    	
    	/**
    	 * 根据lookkey，删除联系人
    	 * @param context
    	 * @param lookupKey
    	 * @return true-删除成功 <br>false-删除失败
    	 */
  
    	public static boolean deleteContact(Context context, String lookupKey) {
    	    // An empty lookup key fails at once. Otherwise the contact is deleted through its
    	    // lookup URI, and success means the provider reported at least one affected row.
    	    boolean isSuccess = false;
    	    if(TextUtils.isEmpty(lookupKey)){
    	    	BigoLog.error(logTag, "deleteContact get empty lookupKey value");
    	    	return isSuccess;
    	    }
    	    Uri lookupUri; 
    		try {
			    lookupUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI,
					    lookupKey);
			    int effectRow = context.getContentResolver().delete(lookupUri, null, null);
			    if (effectRow > 0) // 已影响的行的数目
					isSuccess = true;

		    } catch (Exception e) {
		    	BigoLog.error(logTag, "Exception encountered while deleting contact: " + e);
		    }
		    
		    return isSuccess;
    	}
    	
    	  /**
        * 通过raw contact ids删除联系人信息
        * @param context 系统上下文
        * @return 是否删除成功
        */
    	public static boolean deleteRawContacts(Context context, int convId){
    		// Loads the stored (raw contact id, version) pairs for convId from RawContactStore. It
    		// deletes those raw contacts only if every stored version still matches the provider.
    		boolean isSuccess = false;
    		List<Pair<Integer, Integer>> rawContacts = RawContactStore.getInstance(context).getRawContacts(convId);
    		if(rawContacts == null) {
    			return isSuccess;
    		}
    		
    		// Any raw contact whose version changed or that no longer exists makes verification
    		// fail, so nothing is deleted.
    		if (!verifyRawContactVersions(context, rawContacts)) {
    			BigoLog.error(logTag, "Delete contact failed. Contacts may be changed because of an async or aggregation.");
    			return isSuccess;
    		}
    		
    		String[] rawContactIds = new String[rawContacts.size()];
    		int index = 0;
    		for (Pair<Integer, Integer> rc : rawContacts) {
    			rawContactIds[index] = String.valueOf(rc.first);
    			index++;
    		}

    		String selection = ContactsContract.RawContacts._ID + " in (" + buildPlaceholders(rawContacts.size()) + ")";
    		// The delete is not wrapped in a try, so provider exceptions reach the caller.
    		int effectRow = context.getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI,
    				selection,
    				rawContactIds);
    		if (effectRow > 0) 
    			isSuccess = true;
    		
    		return isSuccess;
    	}
    	
    	public static boolean verifyRawContactVersions(Context context, List<Pair<Integer, Integer>> rawContacts) {
    		// True only when the provider returns exactly one row per stored pair, with the same
    		// id and version at the same position. A null list gives false.
    		boolean result = false;
    		if (rawContacts == null) {
    			return result;
    		}
     	 	String[] ids = new String[rawContacts.size()];
    		int index = 0;
    		for (Pair<Integer, Integer> rc : rawContacts) {
    			ids[index] = String.valueOf(rc.first);
    			index++;
    		}
    		
    		String selection = RawContacts._ID + " in (" + buildPlaceholders(rawContacts.size()) + ")";
    	    // Rows are ordered by ascending _ID so they can be compared with the sorted list index
    	    // by index.
    	    Cursor cursor = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
    				new String[]{RawContacts._ID, RawContacts.VERSION},
    				selection, 
    				ids,
    				RawContacts._ID + " asc"
    		);
    	    
    	    if (cursor != null) {
    	    	// Sorts the caller's list in place. The positional walk below matches only if
    	    	// RawContactIdComparator orders pairs the same way the cursor orders ids.
    	    	Collections.sort(rawContacts, new RawContactIdComparator());
    	    	
    	    	int cursorIndex = 0;
    	    	while (cursor.moveToNext()) {
    	    		int cursorId = cursor.getInt(0);
    	    		int cursorVersion = cursor.getInt(1);
    	    		
    	    		// More rows than stored pairs resets the count and fails the check.
    	    		if (cursorIndex >= rawContacts.size()) {
    	    			cursorIndex = 0;
    	    			break;
    	    		}
    	    		
    	    		Pair<Integer, Integer> temp = rawContacts.get(cursorIndex);
    	    		// For example, stored [(4, 2), (9, 1)] against rows (4, 2) and (9, 3)
    	    		// mismatches at index 1, resets to 0, and returns false.
    	    		if (cursorId != temp.first || 
    	    				cursorVersion != temp.second) {
    	    			cursorIndex = 0;
    	    			break;
    	    		}
    	    		
    	    		cursorIndex++;
    	    	}
    	    	cursor.close();
    	    	
    	    	// Fewer rows than pairs, as when a raw contact was deleted, leaves cursorIndex
    	    	// short of size, and the result stays false.
    	    	if (cursorIndex == rawContacts.size()) {
    	    		result = true;
    	    	}
    	    }
    		
    		return result;
    	}
}
