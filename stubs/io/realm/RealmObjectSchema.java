package io.realm;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for Realm's RealmObjectSchema: field names with their required flag. */
public class RealmObjectSchema {
    private final String className;
    private final Map<String, Boolean> required = new HashMap<>();

    RealmObjectSchema(String className) {
        this.className = className;
    }

    /**
     * Realm rejects a field name that already exists with IllegalArgumentException; this stub
     * overwrites its required flag.
     */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        required.put(fieldName, Arrays.asList(attributes).contains(FieldAttribute.REQUIRED)
                || Arrays.asList(attributes).contains(FieldAttribute.PRIMARY_KEY) || fieldType.isPrimitive());
        return this;
    }

    public boolean isRequired(String fieldName) {
        if (!required.containsKey(fieldName)) {
            throw new IllegalArgumentException("Field name doesn't exist on object '" + className + "': " + fieldName);
        }
        return required.get(fieldName);
    }

    public RealmObjectSchema setRequired(String fieldName, boolean isRequired) {
        isRequired(fieldName);
        required.put(fieldName, isRequired);
        return this;
    }
}
