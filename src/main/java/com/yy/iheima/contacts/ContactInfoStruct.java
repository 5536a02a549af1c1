/*
 * Holds an app user's full profile on top of the ContactStruct fields, including the business
 * card. It also gives the order in which contact lists sort users. copyFrom copies one profile
 * into another, field by field.
 */
package com.yy.iheima.contacts;

/**
 * The profile of an app user as the contacts_info table holds it (ContactInfoUtils reads and
 * writes it).
 */
public class ContactInfoStruct extends ContactStruct implements Comparable<ContactInfoStruct> {

    public String huanjuId;
    public String email;
    public String gender;
    public String birthday;
    public int version;
    public String headIconUrl;
    public String headIconUrlBig;
    public int report;
    public int type;
    public boolean showPhone;
    /**
     * Starts as an empty card, so it is never null unless copyFrom brings in a null.
     */
    public BusinessCard businessCard = new BusinessCard();

    public void copyFrom(ContactInfoStruct other) {
        uid = other.uid;
        huanjuId = other.huanjuId;
        phone = other.phone;
        name = other.name;
        email = other.email;
        remark = other.remark;
        gender = other.gender;
        birthday = other.birthday;
        version = other.version;
        headIconUrl = other.headIconUrl;
        headIconUrlBig = other.headIconUrlBig;
        report = other.report;
        type = other.type;
        showPhone = other.showPhone;
        blocked = other.blocked;
        pinyin1 = other.pinyin1;
        // The card is the same object as the source's card, so a change to one shows in the other.
        businessCard = other.businessCard;
    }

    /**
     * The name a list sorts and sections the user under: the remark when one is set.
     */
    public String getSectionName() {
        // An empty remark counts as no remark; a null name becomes "".
        String shown = remark != null && remark.length() > 0 ? remark : name;
        return shown == null ? "" : shown;
    }

    /** List order: by the name a list sections the user under, then by name. */
    @Override
    public int compareTo(ContactInfoStruct other) {
        // The section name is compared ignoring case, then the name with case counted. Example:
        // remark "bob" and name "Bob" tie on the section name, so their names decide the order.
        int c = getSectionName().compareToIgnoreCase(other.getSectionName());
        if (c != 0) {
            return c;
        }
        return (name == null ? "" : name).compareTo(other.name == null ? "" : other.name);
    }
}
