/*
 * Orders profiles by ascending id, returning the difference of the two ids.
 */
package avatar.movie.util.comparator;

import avatar.movie.model.Profile;

import java.util.Comparator;

public class ProfileComparator implements Comparator<Profile>
{
   @Override
   public int compare(Profile object1, Profile object2)
   {
      return object1.getId() - object2.getId();
   }

}
