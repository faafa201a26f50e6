// Stand-in of the host platform: the compare types of a filter column.
package kd.bos.entity.filter;

public enum CompareTypeEnum {
    EQUAL, NOTEQUAL, LIKE, TODAY, LASTTHREEMONTH;

    public String getId() {
        return name().toLowerCase();
    }
}
