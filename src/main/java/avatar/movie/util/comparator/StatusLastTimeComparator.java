/*
 * Sorts statuses newest lastTime first by negating the date comparison. Distinct statuses with the
 * same lastTime give 0, so OrderedList.add refuses the second one.
 */
package avatar.movie.util.comparator;

import avatar.movie.model.StatusWithProfile;

import java.util.Comparator;

public class StatusLastTimeComparator implements Comparator<StatusWithProfile>
{
   @Override
   public int compare(StatusWithProfile object1, StatusWithProfile object2)
   {
      return object1.equals(object2) ? 0 : -object1.getLastTime().compareTo(
            object2.getLastTime());
   }

}
