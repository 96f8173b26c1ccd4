/*
 * Holds a member's icon, name, type, category and a list of prefix strings. Unlike MemberConfig,
 * it is not Parcelable and exposes only getters.
 */
package com.vallenix.android.module.vip.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class MemberInfo extends BaseData {

    /**
     * The memberCat values known here. BenefitsView compares MemberConfig's category against
     * MEMBER_CAT_SYSTEM to choose the card title.
     */
    public static final int MEMBER_CAT_NORMAL = 1;
    public static final int MEMBER_CAT_SYSTEM = 2;

    private String icon;
    private String memberName;
    private int memberType;
    private int memberCat;
    private List<String> tikuPrefixs;

    public String getIcon() {
        return icon;
    }

    public String getMemberName() {
        return memberName;
    }

    public int getMemberType() {
        return memberType;
    }

    public int getMemberCat() {
        return memberCat;
    }

    public List<String> getTikuPrefixs() {
        return tikuPrefixs;
    }
}
