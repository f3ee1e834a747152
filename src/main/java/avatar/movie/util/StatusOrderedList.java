/*
 * Sorted list of StatusWithProfile, by StatusLastTimeComparator unless another comparator is
 * given. add replaces an equal entry so it can take its new sorted place. findById scans linearly.
 * findByDatetime binary-searches, treating the list as running from latest to earliest createTime.
 */
package avatar.movie.util;

import avatar.movie.model.StatusWithProfile;
import avatar.movie.util.comparator.StatusLastTimeComparator;

import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;

public class StatusOrderedList extends OrderedList<StatusWithProfile>
{

   public StatusOrderedList()
   {
      super(new StatusLastTimeComparator());
   }

   public StatusOrderedList(Comparator<StatusWithProfile> com)
   {
      super(com);
   }

   /**
    * find by time in O(log n)
    * */
   public StatusWithProfile findByDatetime(Date d)
   {
      StatusWithProfile res = null;
      int count = size();
      int beg = 0;
      int end = count - 1;
      // With the latest first, a date later than the first element or earlier than the last can't
      // be present, so both give null without searching.
      if (count == 0 || d.compareTo(get(beg).getCreateTime()) > 0)
         res = null;
      else if (d.compareTo(get(end).getCreateTime()) < 0)
         res = null;
      else
      {
         while (beg + 1 < end)
         {
            int mid = (beg + end) / 2;
            int flag = d.compareTo(get(mid).getCreateTime());

            if (flag == 0)
            {
               res = get(mid);
               return res;
            } else if (flag < 0)
            {
               // flag < 0 means d is earlier than mid's time, so a match can only lie further
               // towards the end of the list.
               beg = mid;
            } else
            {
               end = mid;
            }
         }
         // The loop stops with beg and end adjacent without testing them, so both are checked
         // here.
         if (d.compareTo(get(beg).getCreateTime()) == 0)
            res = get(beg);
         else if (d.compareTo(get(end).getCreateTime()) == 0)
            res = get(end);
         else
            return null;
      }
      return res;
   }

   public StatusWithProfile findById(String id)
   {
      StatusWithProfile s;
      for (Iterator<StatusWithProfile> iterator = iterator(); iterator
            .hasNext();)
      {
         s = iterator.next();
         if (s.getStatusId().equals(id))
            return s;
      }
      return null;
   }

   @Override
   public boolean add(StatusWithProfile t)
   {
      // The comparator returns 0 for an equal status, so without removing the old copy first the
      // base add would refuse the updated one.
      remove(t);
      return super.add(t);
   }
}
