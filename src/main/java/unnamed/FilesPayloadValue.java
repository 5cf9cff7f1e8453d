/*
 * An immutable value made of a file list and an org id. It compares equal to any
 * UploadPayload.Value whose getters return equal values. The org id may be null; the file list
 * must not be null, because equals and hashCode call it.
 */
package unnamed;

public final class FilesPayloadValue extends UploadPayload.Value {

    public final FileList<UploadPayload.Value.Item> files;
    public final String orgId;

    public FilesPayloadValue(FileList<UploadPayload.Value.Item> files, String orgId, FilesPayloadBuilder builder) {
        this.files = files;
        this.orgId = orgId;
    }

    @Override public FileList<UploadPayload.Value.Item> getFiles() {
        return files;
    }

    @Override public String getOrgId() {
        return orgId;
    }

    @Override public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof UploadPayload.Value) {
            UploadPayload.Value that = (UploadPayload.Value) o;
            // A null orgId on this side matches only a null org id on the other side.
            return (this.files.equals(that.getFiles())) && ((this.orgId == null) ? (that.getOrgId() == null) : this.orgId.equals(that.getOrgId()));
        }
        return false;
    }

    /**
     * Each field is folded in by multiplying by 1000003 and then XOR-ing the field's hash; a null
     * orgId contributes 0.
     */
    @Override public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= this.files.hashCode();
        h *= 1000003;
        h ^= (orgId == null) ? 0 : orgId.hashCode();
        return h;
    }

    @Override public String toString() {
        return "FilesPayload{" +
                "files=" + files + ", " +
                "orgId=" + orgId +
                "}";
    }

}
