package cad.export.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The entity and tool codes: each code names one kind, and fromCode gives that kind back. */
public class EntityTypeCodeTest {

    @Test
    public void everyKindComesBackFromItsCode() {
        for (EntityType type : EntityType.values()) {
            assertEquals(type, EntityType.fromCode(type.getCode()));
        }
        assertEquals(EntityType.ENTITY_TYPE_NULL, EntityType.fromCode(17));
    }
}
