package avatar.movie.util.comparator;

import java.util.Comparator;

public class RandomComparator implements Comparator<Object>
{
   // Drawn once per comparator, so within one sort a pair always compares the same way.
   private final int seed = (int) (Math.random() * Integer.MAX_VALUE);

   @Override
   public int compare(Object o1, Object o2)
   {
      // Identity hashes scrambled by the seed: a random order that still keeps the contract.
      return Integer.compare(System.identityHashCode(o1) ^ seed, System.identityHashCode(o2) ^ seed);
   }

}
