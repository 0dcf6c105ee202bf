/*
 * Root of the discount causes and of their string form. encode asks the subclass for its toJson
 * object and adds the cause type. decode reads that type back and looks it up in a registry that
 * Codec builds once from each listed class's public static CAUSE_TYPE field. It then creates an
 * instance through the no-argument constructor and lets fromJson fill it. Subclasses extend toJson
 * and fromJson by calling super first.
 */
package com.hd123.dpos.local.controller.engine;

import com.hd123.rumba.commons.json.JsonObject;
import com.hd123.rumba.commons.lang.Assert;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 优惠原因
 */
public abstract class MPFavCause implements Serializable, Cloneable {
  private static final Logger LOGGER = LoggerFactory.getLogger(MPFavCause.class);

  private static final long serialVersionUID = 3667500365145387599L;

  public static final String ATTR_CAUSE_TYPE = "_cause_type_";

  /** 优惠类型 */
  public abstract String getCauseType();

  @Override
  public abstract MPFavCause clone();

  /**
   * 对象序列化为字符串
   */
  public final String encode() {
    JsonObject json = toJson();
    // The type is added after toJson, so a subclass writing the same key is overwritten and decode
    // can find the type.
    json.put(ATTR_CAUSE_TYPE, getCauseType());
    return json.toString();
  }

  /**
   * 从字符串反序化为对象
   */
  public static MPFavCause decode(String encoded) throws IllegalArgumentException {
    return Codec.decode(encoded);
  }

  protected JsonObject toJson() {
    return new JsonObject();
  }

  protected void fromJson(JsonObject json) {
  }

  private static class Codec {
    /**
     * Filled only in the static block. A later registration with the same type replaces an earlier
     * one.
     */
    static final Map<String, Class<? extends MPFavCause>> ALL_CAUSE_CLASSES = new HashMap<String, Class<? extends MPFavCause>>();
    static final String FIELD_OF_CAUSE_TYPE = "CAUSE_TYPE";

    static {
      register(ManualFavCause.class);
      register(EraseOddFavCause.class);
      register(MatchRuleFavCause.class);
      register(MatchQfRuleFavCause.class);
      register(UseCouponFavCause.class);
      register(UseQfCouponFavCause.class);

      register(ApportionedFavCause.class);
      register(MemberFavCause.class);

      register(IncreasedOddFavCause.class);
    }

    private static MPFavCause decode(String encoded) throws IllegalArgumentException {
      Assert.notNull(encoded, "encoded");

      try {
        JsonObject json = new JsonObject(encoded);
        if (!json.has(ATTR_CAUSE_TYPE))
          throw new IllegalArgumentException(MessageFormat.format(
              "Not found attribute: {0}",
              ATTR_CAUSE_TYPE));
        String causeType = json.getString(ATTR_CAUSE_TYPE);
        Class<?> causeClass = ALL_CAUSE_CLASSES.get(causeType);
        if (causeClass == null)
          throw new IllegalArgumentException(MessageFormat.format(
              "Unknown causeType: {0}",
              causeType));
        // The class needs an accessible no-argument constructor. Reflection failures fall to the
        // generic catch below.
        MPFavCause cause = (MPFavCause) causeClass.newInstance();
        cause.fromJson(json);

        return cause;
      } catch (IllegalArgumentException ex) {
        throw ex;
      } catch (Exception e) {
        throw new IllegalArgumentException(e);
      }
    }

    private static void register(Class<? extends MPFavCause> causeClass) {
      if (causeClass == null)
        return;
      try {
        // getField finds only public fields, and get(null) works only on a static one. A class
        // lacking either is logged and left out, so its encoded strings later fail with an unknown
        // causeType.
        Field field = causeClass.getField(FIELD_OF_CAUSE_TYPE);
        String causeType = (String) field.get(null);
        ALL_CAUSE_CLASSES.put(causeType, causeClass);
      } catch (Exception e) {
        LOGGER.error(MessageFormat.format("Fail to register {0}", causeClass), e);
      }
    }
  }

}
