package com.renrorix.flashglucose.sensorabstractionservice.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.DataOutputStream;
import java.io.IOException;

import unnamed.StoredRecord;

/**
 * This class represents a table entry for a user.
 *
 */
@DatabaseTable(tableName = "users")
public class UserEntity extends StoredRecord {

    /**
     * The primary key for this record.
     */
    @DatabaseField(generatedId = true, columnName = "userId")
    private int userId;

    /**
     * The name of the user associated with this user ID.
     */
    @DatabaseField(canBeNull = false, unique = true, index = true, columnName = "name")
    private String name;

    /**
     * Default constructor for ORMLite.
     */
    @Deprecated
    public UserEntity() {

    }

    /**
     * Constructor for creating a user entry for a user.
     *
     * @param name The user's name.
     */
    public UserEntity(String name) {
        // The name column is unique, so inserting a second user with the same name fails.
        this.name = name;
        updateCrc();
    }

    @Override
    public final void writeContent(DataOutputStream oos) throws IOException {
        // Only the name is written; userId is not part of the output. A null name throws
        // NullPointerException.
        oos.writeUTF(name);
    }

    public int getUserId() {
        return userId;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality uses only userId, which is 0 until stored, so unsaved users compare equal
        // whatever their names.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        UserEntity other = (UserEntity) obj;
        return userId == other.userId;
    }

    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        // For example, userId 2 gives 31 * 1 + 2 = 33.
        result = PRIME * result + userId;
        return result;
    }
}
