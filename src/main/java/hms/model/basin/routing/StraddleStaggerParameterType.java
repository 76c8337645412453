/*
 * Defines the fixed set of straddle stagger routing parameters; each constant carries a display
 * name, a localization key, an order index and a blank-stripped name built once at construction.
 * Lookup by that stripped name ignores case and falls back to UNDEFINED, and every constant
 * reports the straddle stagger route method as its owner.
 */
package hms.model.basin.routing;

import hms.Localizer;
import hms.model.ComputationMethod;
import hms.model.NamedParameter;
import hms.model.basin.RouteMethod;
import hms.util.StringUtil;

public enum StraddleStaggerParameterType implements NamedParameter {
    LAG("Lag", "SSRouteLagKey", 0),
    SPAN("Straddle Duration", "SSRouteDurationKey", 1),
    /**
     * UNDEFINED takes order -1 so it stands apart from the real parameters, which are numbered
     * from 0.
     */
    UNDEFINED("Undefined", "UndefinedParameterKey", -1);
    
    /**The internal name of the parameter.*/
    private String displayName;
    /**The key associated w/the text value. */
    private String paramKey;
    /**The version of the displayName without blanks  */
    private String noBlanks;
    /**The relative order of this param within the order list */
    private int naturalOrder;
    
    StraddleStaggerParameterType(String name, String key, int order) {
      displayName = name;
      paramKey = key;
      naturalOrder = order;
      noBlanks = StringUtil.removeBlanks(name);
    }
    
    public String internalName() {
      return displayName;
    }
    
    public String noBlanksName() {
      return noBlanks;
    }
    
    public int getNaturalOrderIndex() {
      return naturalOrder;
    }
    
    /**
     * @see hms.model.NamedParameter#getDisplayString(boolean)
     */
    public String getDisplayString(boolean addTitle) {
      String title = "";
      if (addTitle) {
        // With addTitle set, the result is the localized method name, " - ", then the parameter's
        // localized text.
        title =  Localizer.getString("HSS_Name") + " - ";
      }
      return title + Localizer.getString(paramKey);
    }

    public ComputationMethod method() {
      return RouteMethod.STRADDLE_STAGGER;
    }
    
  public static StraddleStaggerParameterType fromNoBlanksString(String str) {
    StraddleStaggerParameterType[] types = StraddleStaggerParameterType.values();
    for (int i = 0; i < types.length; i++) {
      StraddleStaggerParameterType type = types[i];
      if (type.noBlanksName().equalsIgnoreCase(str))
        return type;
    }
    // Reached for any unmatched string, including null, since equalsIgnoreCase(null) is false.
    return UNDEFINED;
  }

  
  
}
