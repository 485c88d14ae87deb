/*
 * Holds the URL and id of one check code from a server reply.
 */
package api.mtop.ju.model.checkcode;

public class CheckCodeData{
	
	public String checkCodeUrl;
	public String checkCodeId;

	
}
