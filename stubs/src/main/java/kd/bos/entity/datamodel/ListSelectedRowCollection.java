// Stand-in of the host platform: the rows selected in a list or picked in a picker.
package kd.bos.entity.datamodel;

import java.util.ArrayList;

public class ListSelectedRowCollection extends ArrayList<ListSelectedRow> {
}
