/*
 * Only a public list field with no accessors, so whoever fills it writes model directly; it is
 * null until then.
 */
package api.mtop.ju.config.miscdata.gets;

import com.taobao.jusdk.model.MiscData;

import java.util.ArrayList;

/**
 * The entries the server sent back; it leaves out those the caller already holds in their
 * current version.
 */
public class MtopJuConfigMiscdataGetsResponseData {
    public ArrayList<MiscData> model;
}
