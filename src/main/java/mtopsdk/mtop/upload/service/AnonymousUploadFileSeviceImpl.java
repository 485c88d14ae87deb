/*
 * Builds the request that asks for an upload token when no user is logged in. It copies size, CRC
 * and name from the file's base info, and type, business code, private data and owner nick from
 * the upload info.
 */
package mtopsdk.mtop.upload.service;

import mtopsdk.common.util.StringUtils;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.upload.domain.FileBaseInfo;
import mtopsdk.mtop.upload.domain.MtopSysAnonymousGetUploadTokenRequest;
import mtopsdk.mtop.upload.domain.UploadFileInfo;
import mtopsdk.xstate.NetworkClassEnum;
import mtopsdk.xstate.NetworkState;

/**
 * Description: 未登录状态下上传文件服务实现类<br>
 */

public class AnonymousUploadFileSeviceImpl extends UploadFileServiceImpl {

	/**
	 * 日志标记
	 */
	private static final String TAG = "mtopsdk.AnonymousUploadFileSeviceImpl";

	

	@Override
	public IMTOPDataObject buildGetUploadTokenRequestDO(UploadFileInfo uploadFileInfo, FileBaseInfo fileBaseInfo) {
		MtopSysAnonymousGetUploadTokenRequest getUploadTokenRequestDO = new MtopSysAnonymousGetUploadTokenRequest();
		getUploadTokenRequestDO.setSize(fileBaseInfo.fileSize);
		getUploadTokenRequestDO.setCrc(fileBaseInfo.fileCrc);
		getUploadTokenRequestDO.setFileName(fileBaseInfo.fileName);
		//Type 链路类型
		if(uploadFileInfo.getType() != null){
			getUploadTokenRequestDO.setType(uploadFileInfo.getType().getUploadType());	
		}
		
		//客户端网络类型，取不到时默认为3G
		String netType = NetworkState.getNetworkType();
		// A blank current network type falls back to the 3G network class, so a blank value is not
		// sent.
		getUploadTokenRequestDO.setClientNetType(StringUtils.isBlank(netType) ? NetworkClassEnum.NET_3G.getNetClass() : netType );
		getUploadTokenRequestDO.setBizCode(uploadFileInfo.getBizCode());

		getUploadTokenRequestDO.setPrivateData(uploadFileInfo.getPrivateData());

		// The user nick comes from the upload info's owner nick, not from any session state.
		getUploadTokenRequestDO.setUserNick(uploadFileInfo.getOwnerNick());
		
		return getUploadTokenRequestDO;
	}

	

}
