// Stand-in for the host payment platform: a country and its ISO codes.
package kd.ebg.egf.common.framework.bank.info;

public class CountryISOCode {
    private final String eChart2;
    private final String eChart3;
    private final String name;

    public CountryISOCode(String eChart2, String eChart3, String name) {
        this.eChart2 = eChart2;
        this.eChart3 = eChart3;
        this.name = name;
    }

    public String geteChart2() {
        return eChart2;
    }
}
