package kd.macc.faf.model.anamodel;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.macc.faf.enums.FAFDimensionTypeEnum;

/**
 * The dimensions of an analysis model, from its dimension_entry rows, in entry order.
 */
public class AnalysisModelDimension {

    private final Map<String, Dimension> dimensionMap = new LinkedHashMap<>();

    public AnalysisModelDimension(DynamicObject analysisModel) {
        for (DynamicObject entry : analysisModel.getDynamicObjectCollection("dimension_entry")) {
            DynamicObject dimension = entry.getDynamicObject("dimension");
            DynamicObject source = dimension.getDynamicObject("dimensionsource");
            dimensionMap.put(dimension.getString("number"), new Dimension(dimension.getString("number"),
                    FAFDimensionTypeEnum.getEnumByCode(dimension.getString("dimensiontype")),
                    source == null ? null : source.getString("number")));
        }
    }

    /**
     * key:维度编码
     */
    public Map<String, Dimension> getDimensionMap() {
        return dimensionMap;
    }

    /**
     * 期间维度: the DATE dimension, or the one whose members are bd_period rows.
     */
    public Dimension getPeriodDim() {
        return find(t -> t.getDimensionType() == FAFDimensionTypeEnum.DATE || "bd_period".equals(t.source));
    }

    /**
     * 组织维度: the one whose members are bos_org rows.
     */
    public Dimension getOrgDim() {
        return find(t -> "bos_org".equals(t.source));
    }

    private Dimension find(Predicate<Dimension> rule) {
        return dimensionMap.values().stream().filter(rule).findFirst().orElse(null);
    }
}
