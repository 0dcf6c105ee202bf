/*
 * Member discount cause with no fields of its own. clone just makes a new instance, and the
 * encoded form holds only the cause type "MemberFavCause".
 */
package com.hd123.dpos.local.controller.engine;

import com.hd123.rumba.commons.json.JsonObject;

/**
 * 会员优惠
 */
public class MemberFavCause extends MPFavCause {

    private static final long serialVersionUID = -980094241902509405L;

    public static final String CAUSE_TYPE = MemberFavCause.class.getSimpleName();

    @Override
    public String getCauseType() {
        return CAUSE_TYPE;
    }

    @Override
    public MemberFavCause clone() {
        return new MemberFavCause();
    }

    @Override
    protected JsonObject toJson() {
        return super.toJson();
    }

    @Override
    protected void fromJson(JsonObject json) {
        super.fromJson(json);
    }

}
