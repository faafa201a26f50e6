/*
 * Checks the report data set that lists, one page at a time, the dimension members a user may see
 * for a given analysis-system code and dimension code. The tests cover the declared parameters and
 * table, row counts before and after a permission record is removed, and paging. They also check
 * that a missing parameter raises a KDBizException.
 */
package kd.macc.faf.qing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import host.Example;
import kd.bos.exception.KDBizException;
import kd.bos.orm.DataStore;

class QingRPTFafPermDimensionSetTest {

    private final QingRPTFafPermDimensionSet dataSet = new QingRPTFafPermDimensionSet();

    @BeforeEach
    void load() {
        Example.loadData();
        // With a page size of 2, a start index of 0 returns the first two rows and a start index
        // of 2 returns the third.
        dataSet.setPageSize(2);
    }

    @Test
    void givesPagesOfTheMembersTheUserMaySee() throws Exception {
        assertEquals("[analysisSystemCode:STRING/SINGLE required, dimensionCode:STRING/SINGLE required]",
                dataSet.getParameter().toString());
        assertEquals("FAF_DIMENSION_PERM(成员权限维度表) [number(编号):STRING, name(名称):STRING]",
                dataSet.getTableDescription().toString());
        dataSet.setParameters(Map.of("analysisSystemCode", List.of("S01"), "dimensionCode", List.of("scene")));
        assertEquals(2, dataSet.getRowCount());

        // Removing permission record 80 raises the visible count from 2 to 3.
        DataStore.remove("faf_dimmemberperm", 80);
        assertEquals(3, dataSet.getRowCount());
        assertEquals(List.of("3", "预测"), List.of(dataSet.getData(2).get(0)));
        assertEquals(2, dataSet.getData(0).size());
    }

    @Test
    void missingParametersAreBusinessErrors() {
        // An empty value list counts as a missing system code.
        dataSet.setParameters(Map.of("analysisSystemCode", List.of()));
        assertEquals("分析体系编码不能为空。", assertThrows(KDBizException.class, dataSet::getRowCount).getMessage());
        dataSet.setParameters(Map.of("analysisSystemCode", List.of("S01")));
        // With the system code present but no dimension code, getData fails as getRowCount did.
        assertEquals("维度编码不能为空。", assertThrows(KDBizException.class, () -> dataSet.getData(0)).getMessage());
    }
}
