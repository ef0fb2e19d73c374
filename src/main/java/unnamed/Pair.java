package unnamed;

/**
 * Mutable tuple of two objects; two pairs are equal when equals() is true on each of the
 * contained objects.
 */
public final class Pair<F, S> {

  public F first;

   public S second;


  @Override
  public boolean equals(Object o) {
    if (o instanceof Pair) {
      Pair p = (Pair) o;
      return objectsEqual(p.first, first) && objectsEqual(p.second, second);
    }
    return false;
  }

  private static boolean objectsEqual(Object a, Object b) {
    return (a == b) || (a != null && a.equals(b));
  }

  @Override
  public int hashCode() {
    // XOR of the element hashes, with null counting as 0, agrees with equals; swapped pairs such
    // as (a, b) and (b, a) share a hash.
    int result = (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
    return result;
  }
}
