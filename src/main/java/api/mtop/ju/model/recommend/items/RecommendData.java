/*
 * Recommendation page: item summaries in model, plus the md, mdNext, bucket, algorithms and time
 * strings.
 */
package api.mtop.ju.model.recommend.items;

import com.taobao.jusdk.model.JuItemSummary;

import java.util.ArrayList;

public class RecommendData {
	
	public ArrayList<JuItemSummary> model;

	public String md;
	
	public String mdNext;
	
	public String bucket;
	
	public String algorithms;

	public String time;
}
