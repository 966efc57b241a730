package com.melvilor.survey.function;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The function codes the menus and the hardware keys send: fixed blocks, and each code names one function. */
public class FunctionTypeCodeTest {

    @Test
    public void codesFallInTheirBlocksAndMapBack() {
        assertEquals(1, FunctionType.FUNCTION_TYPE_ZOOM_IN.getCode());
        assertEquals(26, FunctionType.FUNCTION_TYPE_MOVE_CENTER.getCode());
        assertEquals(30, FunctionType.FUNCTION_TYPE_DELETE.getCode());
        assertEquals(36, FunctionType.FUNCTION_TYPE_POINT_SURVEY.getCode());
        assertEquals(2047, FunctionType.FUNCTION_TYPE_GIS_ENTITY_END.getCode());
        // the dispatcher's functions that had no constant follow the last block
        assertEquals(2048, FunctionType.FUNCTION_TYPE_CAD_EXECUTE.getCode());

        for (FunctionType type : FunctionType.values()) {
            assertEquals(type, FunctionType.fromCode(type.getCode()));
        }
        assertEquals(FunctionType.FUNCTION_FINISH, FunctionType.fromCode(-1));
        // a gap between blocks and an unknown code are no function
        assertEquals(FunctionType.FUNCTION_TYPE_NULL, FunctionType.fromCode(27));
        assertEquals(FunctionType.FUNCTION_TYPE_NULL, FunctionType.fromCode(99999));
    }
}
