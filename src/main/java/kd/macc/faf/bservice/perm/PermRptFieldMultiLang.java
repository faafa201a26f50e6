package kd.macc.faf.bservice.perm;

/**
 * Columns of the dimension member permission report; schema is the permission scheme, shown as a
 * hyperlink.
 */
public enum PermRptFieldMultiLang {

    schema;

    public String getCode() {
        return name();
    }
}
