/*
 * A LinkedList that drops its oldest entries to stay at most maxSize long, used as a rolling
 * history. Every appending entry point (addLast, offer, offerLast, push) goes through add(E),
 * which evicts the head first when the list is full. addAll trims before appending, and insertion
 * at the head is refused.
 */
package sg.bigo.crashreporter.base;

import java.util.Collection;
import java.util.LinkedList;

public final class BoundedLinkedList<E> extends LinkedList<E> {
    private final int maxSize;

    public BoundedLinkedList(int i) {
        this.maxSize = i;
    }

    public final boolean add(E e) {
        if (size() == this.maxSize) {
            // With maxSize 3 and [a,b,c], adding d evicts a and gives [b,c,d].
            removeFirst();
        }
        return super.add(e);
    }

    public final void add(int i, E e) {
        if (size() == this.maxSize) {
            removeFirst();
            // Eviction shifts indices down by one, so i is moved to keep the same neighbour:
            // [a,b,c].add(2,x) evicts a and inserts at 1, giving [b,x,c].
            if (i > 0) {
                i--;
            }
        }
        super.add(i, e);
    }

    public final boolean addAll(Collection<? extends E> collection) {
        int size = collection.size();
        // A collection longer than the bound keeps only its last maxSize elements.
        if (size > this.maxSize) {
            LinkedList linkedList = new LinkedList(collection);
            for (int i = 0; i < size - this.maxSize; i++) {
                linkedList.removeFirst();
            }
            collection = linkedList;
        }
        // Any overflow left after appending is removed from the head first. With maxSize 3, list
        // [a,b] and input [c,d,e,f], the input is trimmed to [d,e,f], then 2+3-3=2 head items go,
        // ending at [d,e,f].
        int size2 = (size() + collection.size()) - this.maxSize;
        if (size2 > 0) {
            removeRange(0, size2);
        }
        return super.addAll(collection);
    }

    public final boolean addAll(int i, Collection<? extends E> collection) {
        // Insertion is allowed only at the end; any other index throws.
        if (i != size()) {
            throw new UnsupportedOperationException();
        }
        return super.addAll(i, collection);
    }

    public final void addFirst(E e) {
        throw new UnsupportedOperationException();
    }

    public final void addLast(E e) {
        add(e);
    }

    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // Entries are concatenated with no separator, so they must carry their own delimiters, as
        // the ';'-terminated tokens of ReportingCallbacks do.
        for (E next : this) {
            stringBuilder.append(next.toString());
        }
        return stringBuilder.toString();
    }

    public final boolean offer(E e) {
        return add(e);
    }

    public final boolean offerFirst(E e) {
        addFirst(e);
        return true;
    }

    public final boolean offerLast(E e) {
        return add(e);
    }

    /**
     * Unlike a plain LinkedList, push appends at the tail, because head insertion is refused.
     */
    public final void push(E e) {
        add(e);
    }
}
