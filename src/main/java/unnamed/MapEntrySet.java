/*
 * Exposes a MapCollectionHelper's entries as a Set: size, membership, iteration and clear all go
 * to the helper, which holds entry i's key at getEntry(i, 0) and its value at getEntry(i, 1). Of
 * its own mutators only clear and addAll are supported; add, remove, removeAll, retainAll and both
 * toArray forms throw UnsupportedOperationException.
 */
package unnamed;

import android.support.v4.util.ObjectsCompat;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

final class MapEntrySet implements Set {
	final MapCollectionHelper map;

	MapEntrySet(MapCollectionHelper helper) 
	{
		map = helper;
	}

	public final boolean add(Object obj) 
	{
		throw new UnsupportedOperationException();
	}

	public final boolean addAll(Collection collection) 
	{
		int i = map.getSize();
		for(Iterator iterator = collection.iterator(); iterator.hasNext();)
		{
			java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
			map.put(entry.getKey(), entry.getValue());
		}

		// Compares sizes, so putting a new value for a key already present returns false, e.g.
		// size 3 before and after.
		return i != map.getSize();
	}

	public final void clear() 
	{
		map.clear();
	}

	public final boolean contains(Object obj) 
	{
		if(obj instanceof java.util.Map.Entry)
		{
			java.util.Map.Entry entry = (java.util.Map.Entry)obj;
			int i = map.indexOfKey(entry.getKey());
			if(i >= 0)
			{
				// An entry matches only if its key is present and the stored value equals its
				// value, nulls included.
				return ObjectsCompat.equals(map.getEntry(i, 1), entry.getValue());
			}
		}
		return false;
	}

	public final boolean containsAll(Collection collection) 
	{
		for(Iterator iterator = collection.iterator(); iterator.hasNext();)
			if(!contains(iterator.next()))
				return false;

		return true;
	}

	public final boolean isEmpty() 
	{
		return map.getSize() == 0;
	}

	public final Iterator iterator() 
	{
		return new MapEntryIterator(map);
	}

	public final boolean remove(Object obj) 
	{
		throw new UnsupportedOperationException();
	}

	public final boolean removeAll(Collection collection) 
	{
		throw new UnsupportedOperationException();
	}

	public final boolean retainAll(Collection collection) 
	{
		throw new UnsupportedOperationException();
	}

	public final int size() 
	{
		return map.getSize();
	}

	public final Object[] toArray()
	{
		throw new UnsupportedOperationException();
	}

	public final Object[] toArray(Object array[]) 
	{
		throw new UnsupportedOperationException();
	}

	public final boolean equals(Object obj) 
	{
		return MapCollectionHelper.equalsSet(this, obj);
	}

	public final int hashCode() 
	{
		int i = 0;
		for(int j = map.getSize() - 1; j >= 0; j--)
		{
			Object key = map.getEntry(j, 0);
			Object value = map.getEntry(j, 1);
			int k = key != null ? key.hashCode() : 0;
			int l = value != null ? value.hashCode() : 0;
			// Sums key-hash XOR value-hash per entry, as Map.Entry hashCode defines; a single
			// entry with key hash 6 and value hash 3 gives 5.
			i += l ^ k;
		}

		return i;
	}
}
