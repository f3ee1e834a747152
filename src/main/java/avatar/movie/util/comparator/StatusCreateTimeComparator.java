/*
 * Sorts statuses newest createTime first by negating the date comparison. It gives 0 for equal
 * objects and also for distinct statuses with the same createTime.
 */
package avatar.movie.util.comparator;

import avatar.movie.model.StatusWithProfile;

import java.util.Comparator;

public class StatusCreateTimeComparator implements
      Comparator<StatusWithProfile>
{
   @Override
   public int compare(StatusWithProfile object1, StatusWithProfile object2)
   {
      return object1.equals(object2) ? 0 : -object1.getCreateTime().compareTo(
            object2.getCreateTime());
   }

}
