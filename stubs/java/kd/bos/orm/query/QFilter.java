// Stand-in for the host payment platform: a filter; only "=" is used.
package kd.bos.orm.query;

public class QFilter {
    private final String property;
    private final Object value;

    public QFilter(String property, String cp, Object value) {
        if (!"=".equals(cp)) {
            throw new UnsupportedOperationException(cp);
        }
        this.property = property;
        this.value = value;
    }

    public String getProperty() {
        return property;
    }

    public Object getValue() {
        return value;
    }
}
