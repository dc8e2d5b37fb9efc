/*
 * Maps an authorization SPML document onto a last-one-mile flag and a list of charged item types,
 * and answers whether a given AuthType is present. parse reads the XML with Simple XML, ignoring
 * elements that are not mapped, and returns null on any failure instead of throwing.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.model;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Persister;

@Root(name = "SPML", strict = false)
public class AuthInfoData {

    public enum AuthType {
        NAVI,
        VICS,
        GASOLINEPRICE,
        ORBISINFO,
        CITYMAP,
        UNKNOWN;

        public static AuthType typeByName(String name) {
            AuthType type = AuthType.UNKNOWN;
            try {
                // A null name throws inside the try, and an unmatched name makes valueOf throw;
                // both end as UNKNOWN. For example gasolineprice becomes GASOLINEPRICE, but fuel
                // becomes UNKNOWN.
                type = AuthType.valueOf(name.toUpperCase());
            } catch (Exception ignore) {
            }
            return type;
        }
    }

    @Element(name = "LASTONEMILE_FLG", required = false)
    public String lastonemileFlg;

    @ElementList(name = "CHARGED_ITEMS", required = false)
    public List<ChargedItem> chargedItems;

    public static AuthInfoData parse(String xml) {
        AuthInfoData data = null;
        try {
            Persister persister = new Persister();
            data = persister.read(AuthInfoData.class, xml);
        } catch (Exception ignore) {
        }
        return data;
    }

    /**
     * Returns false when CHARGED_ITEMS was absent; otherwise it stops at the first item whose TYPE
     * maps to the given type, so duplicates make no difference.
     */
    public boolean contatins(AuthType type) {
        if (this.chargedItems == null) {
            return false;
        }
        for (ChargedItem item : this.chargedItems) {
            if (item.getType() == type) {
                return true;
            }
        }
        return false;
    }

    public boolean canLastonemile() {
        // Any value other than the exact text 1, including null when the element is missing, gives
        // false.
        return "1".equals(this.lastonemileFlg);
    }

    @Root(name = "CHARGED_ITEM", strict = false)
    private static class ChargedItem {
        @Attribute(name = "TYPE", required = false)
        public String typeValue;

        public AuthType getType() {
            return AuthType.typeByName(typeValue);
        }
    }
}
