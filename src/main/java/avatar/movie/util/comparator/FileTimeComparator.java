/*
 * Sorts files most recently modified first, by File.lastModified(); equal times give 0.
 */
package avatar.movie.util.comparator;

import java.io.File;
import java.util.Comparator;

public class FileTimeComparator implements Comparator<File>
{
   @Override
   public int compare(File object1, File object2)
   {
      long time1 = object1.lastModified();
      long time2 = object2.lastModified();
      return time1 > time2 ? -1 : (time1 < time2 ? 1 : 0);
   }

}
