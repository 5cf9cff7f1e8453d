/*
 * A database migration that adds a payload_encoding TEXT column to the events table; existing rows
 * get NULL in it. It is exposed as a single static instance.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public final class PayloadEncodingMigration implements MigrationRegistry.Migration {
    public static final PayloadEncodingMigration instance = new PayloadEncodingMigration();

    @Override
    public final void migrate(final SQLiteDatabase database) {
        List<MigrationRegistry.Migration> migrations = MigrationRegistry.migrations;
        database.execSQL("ALTER TABLE events ADD COLUMN payload_encoding TEXT");
    }
}
