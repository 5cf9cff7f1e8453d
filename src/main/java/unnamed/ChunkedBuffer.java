package unnamed;

public class ChunkedBuffer<T> {

    public final Object[] head;

    public int count;
    public Object[] tail;

    public ChunkedBuffer(int chunkSize) {
        this.head = new Object[chunkSize + 1];
        tail = head;
    }

    public void add(T value) {
        // A full chunk links to the next one through its last slot.
        if (count == head.length - 1) {
            Object[] buffer = new Object[head.length];
            tail[head.length - 1] = buffer;
            tail = buffer;
            count = 0;
        }

        tail[count] = value;
        count++;
    }
}
