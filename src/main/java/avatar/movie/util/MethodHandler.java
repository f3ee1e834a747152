/*
 * Callback that takes one parameter of type P and returns nothing.
 */
package avatar.movie.util;

public interface MethodHandler<P>
{
   void process(P param);

}
