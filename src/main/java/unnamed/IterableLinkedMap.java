/*
 * Keeps entries in insertion order in a doubly linked list and finds keys by a linear scan from
 * the head. Each iterator it returns is registered in a weak map. remove notifies every registered
 * iterator before unlinking the node, so each can move its position off that node. Entries cannot
 * be changed, and a key is added only when it is absent.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * LinkedHashMap with ability to navigate on entries (JDK'S LinkedHashMap doesn't provide access
 * to neither oldest nor old entries unless one iterate over whole Collection).
 * However it allows to iterate over current Map's state and keeps all Map's iterators up to
 * date (that means that entries, deleted not through iterator, are excluded from any iteration,
 * new entries are included).
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class IterableLinkedMap<K, V> implements Iterable<Map.Entry<K, V>> {
    /**
     * head and tail are both null when the map is empty, and both point to the same node when it
     * holds one entry.
     */
    Node<K, V> head;
    private Node<K, V> tail;
    /**
     * Weak keys let iterators that callers drop be garbage-collected without unregistering them.
     * The Boolean values are never read.
     */
    private WeakHashMap<EntryRemovalListener<K, V>, Boolean> iterators = new WeakHashMap<>();
    /**
     * appendNode increments the size; remove decrements it only when the key was found.
     */
    private int size = 0;

    /**
     * Compares with the stored key's equals method, so the cost grows with size. Returns null when
     * no key matches.
     */
    protected Node<K, V> findNode(K k) {
        Node<K, V> node = head;
        while (node != null) {
            if (node.key.equals(k)) {
                break;
            }
            node = node.next;
        }
        return node;
    }

    /**
     * If the specified key is not already associated with a value, associates it with the given
     * value.
     *
     * @param k key with which the specified value is to be associated
     * @param v value to be associated with the specified key
     * @return the previous value associated with the specified key, or <tt>null</tt> if there was
     * no mapping for the key. (A <tt>null</tt> return can also indicate that the map previously
     * associated <tt>null</tt> with the key)
     */
    public V putIfAbsent(@NonNull K k, @NonNull V v) {
        // An existing key keeps its value. putIfAbsent(a, 1) followed by putIfAbsent(a, 2) returns
        // 1, and the map still maps a to 1.
        Node<K, V> entry = findNode(k);
        if (entry != null) {
            return entry.getValue();
        }
        appendNode(k, v);
        return null;
    }

    @NonNull
    protected Node<K, V> appendNode(@NonNull K key, @NonNull V val) {
        // New nodes always go at the tail, so order is insertion order, and a removed key that is
        // added again comes last.
        Node<K, V> newNode = new Node<>(key, val);
        size++;
        if (tail == null) {
            head = newNode;
            tail = head;
        } else {
            tail.next = newNode;
            newNode.prev = tail;
            tail = newNode;
        }
        return newNode;
    }

    /**
     * Removes the mapping for a key from this map if it is present.
     *
     * @param k key whose mapping is to be removed from the map
     * @return the previous value associated with <tt>key</tt>, or <tt>null</tt> if there was no
     * mapping for <tt>key</tt>.
     */
    public V remove(@NonNull K k) {
        Node<K, V> toRemove = findNode(k);
        if (toRemove == null) {
            return null;
        }
        size--;
        // Listeners are notified while toRemove.prev and toRemove.next are still set, because the
        // iterators step from the removed node to its neighbours.
        if (!iterators.isEmpty()) {
            for (EntryRemovalListener<K, V> iter : iterators.keySet()) {
                iter.onEntryRemoved(toRemove);
            }
        }
        // A node with no prev was the head and a node with no next was the tail, so removing the
        // only node leaves both head and tail null.
        if (toRemove.prev != null) {
            toRemove.prev.next = toRemove.next;
        } else {
            head = toRemove.next;
        }
        if (toRemove.next != null) {
            toRemove.next.prev = toRemove.prev;
        } else {
            tail = toRemove.prev;
        }
        // Clearing the links detaches the node. An entry a caller still holds keeps its key and
        // value but has no neighbours.
        toRemove.next = null;
        toRemove.prev = null;
        return toRemove.getValue();
    }

    public int size() {
        return size;
    }

    @NonNull
    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        // The range is fixed at the current head and tail. Entries appended later lie past the
        // captured end and are not visited, and an iterator made on an empty map yields nothing.
        AscendingIterator<K, V> iterator = new AscendingIterator<>(head, tail);
        iterators.put(iterator, false);
        return iterator;
    }

    public Iterator<Map.Entry<K, V>> descendingIterator() {
        // Walks the same captured range in reverse, from the tail back to the head.
        DescendingIterator<K, V> iterator = new DescendingIterator<>(tail, head);
        iterators.put(iterator, false);
        return iterator;
    }

    /**
     * This iterator keeps no end, so it also reaches entries appended after it was created, as
     * long as its cursor has not moved past the tail.
     */
    public IterableLinkedMap<K, V>.ForwardIterator listIterator() {
        ForwardIterator iterator = new ForwardIterator();
        iterators.put(iterator, false);
        return iterator;
    }

    /**
     * Returns the node itself, or null when the map is empty. Calling setValue on it throws.
     */
    public Map.Entry<K, V> eldest() {
        return head;
    }

    public Map.Entry<K, V> newest() {
        return tail;
    }

    /**
     * Compares entries pairwise in iteration order, so two maps with the same pairs in different
     * insertion orders are not equal. Each call registers two more iterators.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof IterableLinkedMap)) {
            return false;
        }
        IterableLinkedMap map = (IterableLinkedMap) obj;
        if (size() != map.size()) {
            return false;
        }
        Iterator<Map.Entry<K, V>> iterator1 = iterator();
        Iterator iterator2 = map.iterator();
        while (iterator1.hasNext() && iterator2.hasNext()) {
            Map.Entry<K, V> next1 = iterator1.next();
            Object next2 = iterator2.next();
            if ((next1 == null && next2 != null) || (next1 != null && !next1.equals(next2))) {
                return false;
            }
        }
        return !iterator1.hasNext() && !iterator2.hasNext();
    }


    /**
     * The hash is a sum of entry hashes and so ignores order. Maps that differ only in order
     * therefore share a hash while comparing unequal.
     */
    @Override
    public int hashCode() {
        int h = 0;
        Iterator<Map.Entry<K, V>> i = iterator();
        while (i.hasNext()) {
            h += i.next().hashCode();
        }
        return h;
    }

    @Override
    public String toString() {
        // Output has the form "[a=1, b=2]", with entries in insertion order and "[]" when the map
        // is empty.
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        Iterator<Map.Entry<K, V>> iterator = iterator();
        while (iterator.hasNext()) {
            builder.append(iterator.next().toString());
            if (iterator.hasNext()) {
                builder.append(", ");
            }
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * Holds a non-null key and value that never change. next and prev are the list links, which
     * only appendNode and remove set.
     */
    static class Node<K, V> implements Map.Entry<K, V> {
        @NonNull
        final K key;
        @NonNull
        final V value;
        Node<K, V> next;
        Node<K, V> prev;

        Node(@NonNull K key, @NonNull V value) {
            this.key = key;
            this.value = value;
        }

        @NonNull
        @Override
        public K getKey() {
            return key;
        }

        @NonNull
        @Override
        public V getValue() {
            return value;
        }

        /**
         * Values are fixed when the node is created, so changing a value takes a remove followed
         * by putIfAbsent.
         */
        @Override
        public V setValue(V newValue) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public String toString() {
            return key + "=" + value;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Node)) {
                return false;
            }
            Node entry = (Node) obj;
            // Only other Node instances can be equal, never other Map.Entry types. Key and value
            // are both compared with equals.
            return key.equals(entry.key) && value.equals(entry.value);
        }

        @Override
        public int hashCode() {
            // XORs the key hash with the value hash; a key hash of 5 and a value hash of 3 give 6.
            return key.hashCode() ^ value.hashCode();
        }
    }

    /**
     * beforeStart is true until the first entry has been returned, and cursor is the last entry
     * returned. As an inner class, it reads the map's current head on every call.
     */
    public class ForwardIterator implements EntryRemovalListener<K, V>, Iterator {

        private Node<K, V> cursor;
        private boolean beforeStart = true;

        ForwardIterator() {

        }

        @Override
        public Object next() {
            return nextEntry();
        }

        @Override
        public void onEntryRemoved(@NonNull Node<K, V> entry) {
            // If the entry last returned is removed, the cursor moves back to that entry's
            // predecessor, so the next call returns the removed entry's successor. With no
            // predecessor, the iterator goes back to the before-start state and starts again from
            // head.
            if (entry == cursor) {
                cursor = cursor.prev;
                // set to true if there is no previous index
                beforeStart = cursor == null;
            }
        }

        @Override
        public boolean hasNext() {
            if (beforeStart) {
                return head != null;
            }
            // The successor is read at call time, so an entry appended after the tail is still
            // found.
            return cursor != null && cursor.next != null;
        }

        public Map.Entry<K, V> nextEntry() {
            if (beforeStart) {
                beforeStart = false;
                cursor = head;
            } else {
                // Once past the end, the cursor stays null and next returns null instead of
                // throwing.
                cursor = cursor != null ? cursor.next : null;
            }
            return cursor;
        }

    }

    /**
     * Every iterator type implements this, so remove can reposition each iterator before it
     * unlinks a node.
     */
    interface EntryRemovalListener<K, V> {
        void onEntryRemoved(@NonNull Node<K, V> entry);
    }

    /**
     * Reverses the direction: forward follows prev and backward follows next.
     */
    static class DescendingIterator<K, V> extends LinkedIterator<K, V> {

        DescendingIterator(Node<K, V> start, Node<K, V> expectedEnd) {
            super(start, expectedEnd);
        }

        @Override
        Node<K, V> forward(Node<K, V> entry) {
            return entry.prev;
        }

        @Override
        Node<K, V> backward(Node<K, V> entry) {
            return entry.next;
        }
    }

    static class AscendingIterator<K, V> extends LinkedIterator<K, V> {

        AscendingIterator(Node<K, V> start, Node<K, V> expectedEnd) {
            super(start, expectedEnd);
        }

        @Override
        Node<K, V> forward(Node<K, V> entry) {
            return entry.next;
        }

        @Override
        Node<K, V> backward(Node<K, V> entry) {
            return entry.prev;
        }
    }

    /**
     * next is the entry the next call returns and end is the last entry in range; when both are
     * null, iteration is over.
     */
    abstract static class LinkedIterator<K, V> implements EntryRemovalListener<K, V>, Iterator {
        Node<K, V> end;
        Node<K, V> next;

        LinkedIterator(Node<K, V> start, Node<K, V> expectedEnd) {
            this.end = expectedEnd;
            this.next = start;
        }

        @Override
        public Object next() {
            return nextEntry();
        }

        @Override
        public boolean hasNext() {
            return next != null;
        }

        @Override
        public void onEntryRemoved(@NonNull Node<K, V> entry) {
            // Removing the only entry still pending, which is also the end, finishes the
            // iteration.
            if (end == entry && entry == next) {
                next = null;
                end = null;
            }

            // A removed end pulls the range back one step. For an ascending walk over a, b, c,
            // removing c makes b the end.
            if (end == entry) {
                end = backward(end);
            }

            // end is updated first, so candidateNext compares against the new end. For a, b, c
            // with b pending and end c, removing b makes c pending.
            if (next == entry) {
                next = candidateNext();
            }
        }


        /**
         * Returns null once the pending entry is the end, so iteration stops at the captured end
         * even when nodes were appended after it.
         */
        private Node<K, V> candidateNext() {
            if (next == end || end == null) {
                return null;
            }
            return forward(next);
        }

        /**
         * Returns the pending entry and then advances; when the iteration is exhausted it returns
         * null rather than throwing.
         */
        public Map.Entry<K, V> nextEntry() {
            Map.Entry<K, V> result = next;
            next = candidateNext();
            return result;
        }

        abstract Node<K, V> forward(Node<K, V> entry);

        abstract Node<K, V> backward(Node<K, V> entry);
    }
}
