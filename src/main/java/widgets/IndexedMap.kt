/*
 * A HashMap built with an initial capacity, adding nothing else.
 */
package widgets

class IndexedMap<K, V>(capacity: Int) : HashMap<K, V>(capacity)
