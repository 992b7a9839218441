/*
 * Holds one data set's attributes parsed from JSON; numeric attributes are kept as the received
 * text and converted only when a getter is called, with a fallback value when the text is not a
 * number.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ibm.zexplorer.rseapi.sdk.model.IMVSDatasetInfo;

/**
 * <p>Data Set detail information from the MVS\Files service</p>
 */
public class MVSDatasetInfo extends AbstractModelObject implements IMVSDatasetInfo{
	/* 
	 * Numeric values are held as strings and parsed by their getters.
	 */
	private String volumeSerial;
	/**
	 * Binds the JSON key extents to this text field; the number callers see comes from getExtents.
	 */
	@JsonProperty("extents")
	private String extentsString;
	@JsonProperty("recordLength")
	private String recordLengthString;
	private String dataClass;
	private String recordFormat ;
	private String type;
	private String creationDate;
	/**
	 * Defaults to **None** when parsing leaves it unset, unlike the other fields above that
	 * default to null.
	 */
	private String createTime = "**None**";
	@JsonProperty("blockSize")
	private String blockSizeString;
	private String dataSetOrganization;
	private String mgmtClass;
	@JsonProperty("secondary")
	private String secondaryString;
	private String storClass;
	private String allocationUnit;
	private String name;
	private String dsnType;
	private boolean migrated;
	private String referenceDate ;
	private String maxgens ;
	@JsonProperty("primary")
	private String primaryString;
	
	
	@Override
	public String getVolumeSerial() {
		return volumeSerial;
	}
	@Override
	public int getExtents() {
		// parseInt also throws NumberFormatException on null, so a missing or non-numeric value
		// gives 0 here, e.g. "3" gives 3 and "" gives 0.
		try{
			return Integer.parseInt(extentsString);
		} catch (NumberFormatException e){
			return 0;
		}
	}
	@Override
	public int getRecordLength() {
		try{
			return Integer.parseInt(recordLengthString);
		} catch (NumberFormatException e){
			// The other numeric getters fall back to -1, not 0 as getExtents does.
			return -1;
		}
	}
	@Override
	public String getDataClass() {
		return dataClass;
	}
	@Override
	public String getRecordFormat() {
		return recordFormat;
	}
	@Override
	public String getType() {
		return type;
	}
	@Override
	public String getCreationDate() {
		return creationDate;
	}
	@Override
	public String getCreateTime() {
		return createTime;
	}
	@Override
	public int getBlockSize() {
		try{
			return Integer.parseInt(blockSizeString);
		} catch (NumberFormatException e){
			return -1;
		}
	}
	@Override
	public String getDataSetOrganization() {
		return dataSetOrganization;
	}
	@Override
	public String getMgmtClass() {
		return mgmtClass;
	}
	@Override
	public long getSecondary() {
		try{
			// Parsed as a long, so a value such as "3000000000" that overflows int still converts;
			// text beyond long range falls back to -1.
			return Long.parseLong(secondaryString);
		} catch (NumberFormatException e){
			return -1;
		}
	}
	@Override
	public String getStorClass() {
		return storClass;
	}
	@Override
	public String getAllocationUnit() {
		return allocationUnit;
	}
	@Override
	public String getName() {
		return name;
	}
	@Override
	public String getDsnType() {
		return dsnType;
	}
	@Override
	public boolean isMigrated() {
		return migrated;
	}
	@Override
	public String getReferenceDate() {
		return referenceDate;
	}
	@Override
	public String getMaxgens() {
		return maxgens;
	}
	@Override
	public long getPrimary() {
		try{
			return Long.parseLong(primaryString);
		} catch (NumberFormatException e){
			return -1;
		}
	}

	/**
	 * Default to empty strings, unlike the null-initialised string fields above.
	 */
	private String dsName = "";
	private String expirationDate = "";
	
	@Override
	public String getDsName() {
		return dsName;
	}
	@Override
	public String getExpirationDate() {
		return expirationDate;
	}
	
	
	
}
