// Stand-in for the host payment platform: countries by name or ISO code, from the JDK's Locale data.
package kd.ebg.aqap.common.utils;

import java.util.Locale;

import kd.ebg.egf.common.framework.bank.info.CountryISOCode;

public class ISOCountryUtils {
    private static final ISOCountryUtils INSTANCE = new ISOCountryUtils();

    public static ISOCountryUtils getInstance() {
        return INSTANCE;
    }

    /** The country whose English or Chinese name is the given one, or null. */
    public CountryISOCode getCountryInfoByName(String name) {
        for (String code : Locale.getISOCountries()) {
            Locale country = new Locale("", code);
            if (country.getDisplayCountry(Locale.ENGLISH).equalsIgnoreCase(name)
                    || country.getDisplayCountry(Locale.SIMPLIFIED_CHINESE).equals(name)) {
                return new CountryISOCode(code, country.getISO3Country(), country.getDisplayCountry(Locale.ENGLISH));
            }
        }
        return null;
    }

    /** The country with the given two- or three-letter code, or null. */
    public CountryISOCode getCountryInfo(String code) {
        for (String two : Locale.getISOCountries()) {
            Locale country = new Locale("", two);
            if (two.equalsIgnoreCase(code) || country.getISO3Country().equalsIgnoreCase(code)) {
                return new CountryISOCode(two, country.getISO3Country(), country.getDisplayCountry(Locale.ENGLISH));
            }
        }
        return null;
    }
}
