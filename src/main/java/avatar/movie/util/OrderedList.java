/*
 * Keeps the list sorted by its comparator: add places each element by binary search. It returns
 * false, adding nothing, for an element that compares equal to one already present.
 */
package avatar.movie.util;

import java.util.ArrayList;
import java.util.Comparator;

public class OrderedList<T> extends ArrayList<T>
{

   private static final long serialVersionUID = 6042257577267157249L;
   private Comparator<T> comparetor;

   public OrderedList(Comparator<T> comparetor)
   {
      this.comparetor = comparetor;
   }

   @Override
   public boolean add(T t)
   {
      int count = size();
      int beg = 0;
      int end = count - 1;
      boolean added = false;
      // add(0, t) and add(count, t) call ArrayList's index overload, not this method, so they
      // don't recurse and don't sort.
      if (count == 0 || comparetor.compare(t, get(beg)) < 0)
      {
         add(0, t);
         added = true;
      } else if (comparetor.compare(t, get(end)) > 0)
      {
         add(count, t);
         added = true;
      } else if (comparetor.compare(t, get(beg)) == 0)
      {
         // an equal element is already present
      } else if (comparetor.compare(t, get(end)) == 0)
      {
         // an equal element is already present
      } else
      {
         // Here get(beg) < t < get(end) holds, and the loop narrows the gap until the two are
         // neighbours, then inserts between them. Example for [1, 3, 5, 7] and 4: mid 1 gives beg
         // 1, mid 2 gives end 2, and 4 goes in at index 2.
         while (beg + 1 < end)
         {
            int mid = (beg + end) / 2;
            int flag = comparetor.compare(t, get(mid));
            if (flag == 0)
            {
               return false;
            } else if (flag > 0)
            {
               beg = mid;
            } else
            {
               end = mid;
            }
         }
         added = true;
         add(beg + 1, t);
      }
      return added;
   }

}
