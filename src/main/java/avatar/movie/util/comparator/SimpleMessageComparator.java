/*
 * Sorts messages oldest first by getTime(). Only equal objects give 0; a tie between distinct ones
 * gives -1.
 */
package avatar.movie.util.comparator;

import avatar.movie.model.SimpleMessage;

import java.util.Comparator;

public class SimpleMessageComparator implements Comparator<SimpleMessage>
{

   @Override
   public int compare(SimpleMessage o1, SimpleMessage o2)
   {
      return o1.equals(o2) ? 0 : o1.getTime().compareTo(o2.getTime()) > 0 ? 1
            : -1;
   }
}
