/*
 * Finds the report items outside a given id set whose formula refers to any of the given item
 * numbers, and returns their names in number order without duplicates.
 */
package kd.macc.faf.report.validate;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 报表项目校验
 */
public class FAFReportItemValidate {

    /**
     * 被引用校验: names of the other report items whose formula names one of the numbers as a whole
     * word.
     */
    public static Set<String> checkBeDepend(Set<Long> ids, Set<String> numbers) {
        Set<String> dependNames = new LinkedHashSet<>();
        for (DynamicObject item : QueryServiceHelper.query("pa_reportitem", "id,name,formula",
                new QFilter("id", QCP.not_in, ids).toArray(), "number asc", -1)) {
            String formula = item.getString("formula");
            // The lookarounds stop a number from matching inside a longer token: RI001 matches in
            // RI001-RI003 but not in RI0012 or X.RI001, and quote keeps any regex characters in a
            // number literal.
            if (formula != null && numbers.stream().anyMatch(number -> number != null
                    && Pattern.compile("(?<![\\w.])" + Pattern.quote(number) + "(?![\\w.])").matcher(formula).find())) {
                dependNames.add(item.getString("name"));
            }
        }
        return dependNames;
    }
}
