/*
 * Sorts conversations by latest message date, newest first. Only equal objects give 0; distinct
 * ones with the same date give 1.
 */
package avatar.movie.util.comparator;

import avatar.movie.model.Conversation;

import java.util.Comparator;

public class ConversationComparator implements Comparator<Conversation>
{

   @Override
   public int compare(Conversation o1, Conversation o2)
   {
      return o1.equals(o2) ? 0 : o1.getLastestMessageDate().compareTo(
            o2.getLastestMessageDate()) > 0 ? -1 : 1;
   }
}
