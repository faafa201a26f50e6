package kd.macc.faf.util;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import kd.bos.entity.filter.CompareTypeEnum;
import kd.bos.filter.FilterColumn;

/**
 * 过滤字段工具
 */
public class FilterColumnUtil {

    /**
     * On the columns of the given field names, keeps only the compare types that the rule accepts.
     */
    public static void hideCompareType(List<FilterColumn> filterColumns, List<String> fieldNames,
            Predicate<CompareTypeEnum> rule) {
        for (FilterColumn filterColumn : filterColumns) {
            if (fieldNames.contains(filterColumn.getFieldName())) {
                filterColumn.setCompareTypes(filterColumn.getCompareTypes().stream().filter(rule).collect(Collectors.toList()));
            }
        }
    }

    /**
     * 排除等于、不等于
     */
    public static boolean excludeEqualCompareType(CompareTypeEnum compareType) {
        return CompareTypeEnum.EQUAL != compareType && CompareTypeEnum.NOTEQUAL != compareType;
    }
}
