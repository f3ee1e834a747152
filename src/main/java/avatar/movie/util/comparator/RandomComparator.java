package avatar.movie.util.comparator;

import java.util.Comparator;

public class RandomComparator implements Comparator<Object>
{
   @Override
   public int compare(Object o1, Object o2)
   {
      // Returns 1 or -1 with equal chance, never 0, regardless of the arguments.
      return Math.random() - 0.5 > 0 ? 1 : -1;
   }

}
