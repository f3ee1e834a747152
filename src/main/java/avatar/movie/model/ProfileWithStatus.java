/*
 * A Profile built from a full JProfile that also carries one Status and exposes its description,
 * or "" when there is none.
 */
package avatar.movie.model;

import avatar.movie.model.json.JProfile;

public class ProfileWithStatus extends Profile
{
	private Status status;

	public ProfileWithStatus(JProfile jbp, Status status)
	{
		super(jbp);
		this.status = status;
	}

	public String getStatusDesc()
	{
		return status == null ? "" : status.getDesc();
	}
}
