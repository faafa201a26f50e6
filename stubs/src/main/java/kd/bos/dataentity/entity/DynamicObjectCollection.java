// Stand-in of the host platform: the rows of an entry, or the values of a multi-select field.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {
}
