/*
 * Collects allocation attributes for a new dataset and renders them as JSON in toString. The
 * two-argument constructor stores the name and then picks a preset by Type. Each preset sets the
 * organization, directory blocks and dsnType, then calls one shared method for the space, record
 * and class defaults. The no-argument constructor leaves every field null for the caller to fill
 * through setters. Several setters come as boxed and primitive overloads that write the same
 * field.
 */
package com.ibm.zexplorer.rseapi.sdk.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.ibm.zexplorer.rseapi.sdk.internal.model.json.JsonTransformer;

/**
 * Under class-level NON_DEFAULT, Jackson drops properties that equal those of a
 * default-constructed instance. Here that value is null for every field, so preset values such as
 * 0 or an empty string are still written.
 */
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class MVSDatasetProperties   {
    /**
     * dataSetOrganization values used by the presets: PO for both partitioned types, PS for
     * sequential.
     */
    public final static String PARTITIONED_DATASET_ORG         = "PO";
    public final static String SEQUENTIAL_DATASET_ORG          = "PS";

    /**
     * dsnType values: PDS comes from Type.PDS, LIBRARY from Type.PDSE and SEQ from Type.SEQ.
     */
    public final static String DSNTYPE_PDS                     = "PDS";
    public final static String DSNTYPE_LIBRARY                 = "LIBRARY";
    public final static String DSNTYPE_SEQ                     = "SEQ";

    /**
     * Boxed types let an unset attribute stay null, which keeps it distinct from a preset 0.
     */
    private String allocationUnit;
    private Integer averageBlock;
    private Integer blockSize;
    private String dataSetOrganization;
    private String deviceType;
    private Integer directoryBlocks;
    private String dsnType;
    private String name;
    private Long primary;
    private String recordFormat;
    private Integer recordLength;
    private Long secondary;
    private String volumeSerial;
    private String dataClass;
    private String storageClass;
    private String managementClass;

    /**
     * Selects the preset in the two-argument constructor; PDS and PDSE end up differing only in
     * dsnType.
     */
    public static enum Type {
        PDS,
        PDSE,
        SEQ
    };

    public MVSDatasetProperties ()   {
    }
    
    /**
     * No preset writes name, so the value stored first survives. Example: Type.SEQ yields PS, 0
     * directory blocks and SEQ, then BLOCK, 300 primary, 100 secondary, FB and 80.
     */
    public MVSDatasetProperties (String dsname, Type dstype)  {
        this.name = dsname;
        switch (dstype)  {
            case PDS:
                setDefaultPdsProperties();
                break;
            case PDSE:
                setDefaultPdseProperties();
                break;
            case SEQ:
                setDefaultSeqProperties();
                break;
            // Only a Type constant with no case here reaches this branch; a null dstype throws
            // NullPointerException at the switch instead.
            default:
                throw new IllegalArgumentException ("Unsupported dataset type.");
        }
    }

    public Integer getDirectoryBlocks() {
        return this.directoryBlocks;
    }

    /**
     * The Integer form can reset the field to null; the int overload that follows autoboxes into
     * the same field.
     */
    public void setDirectoryBlocks(Integer dirBlocks) {
        this.directoryBlocks = dirBlocks;
    }

    public void setDirectoryBlocks(int dirBlocks)  {
        this.directoryBlocks = dirBlocks;
    }

    public String getDsnType() {
        return this.dsnType;
    }

    public void setDsnType(String dsnType) {
        this.dsnType = dsnType;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String dsname) {
        this.name = dsname;
    }

    public String getAllocationUnit() {
        return this.allocationUnit;
    }

    public void setAllocationUnit(String allocUnit) {
        this.allocationUnit = allocUnit;
    }

    public Integer getAverageBlock() {
        return this.averageBlock;
    }

    public void setAverageBlock(Integer averageBlock) {
        this.averageBlock = averageBlock;
    }

    public void setAverageBlock(int averageBlock) {
        this.averageBlock = averageBlock;
    }

    public Integer getBlockSize() {
        return this.blockSize;
    }

    public void setBlockSize(Integer blockSize) {
        this.blockSize = blockSize;
    }

    public void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
    }

    public String getDataSetOrganization() {
        return this.dataSetOrganization;
    }

    public void setDataSetOrganization(String dsOrg) {
        this.dataSetOrganization = dsOrg;
    }

    public String getDeviceType() {
        return this.deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public Long getPrimary() {
        return this.primary;
    }

    /**
     * The Long and long overloads store into the same field; only the Long form accepts null.
     */
    public void setPrimary(Long primarySpace) {
        this.primary = primarySpace;
    }

    public void setPrimary(long primarySpace)  {
        this.primary = primarySpace;
    }

    public String getRecordFormat() {
        return this.recordFormat;
    }

    public void setRecordFormat(String recfm) {
        this.recordFormat = recfm;
    }

    public Integer getRecordLength() {
        return this.recordLength;
    }

    public void setRecordLength(Integer recordLength) {
        this.recordLength = recordLength;
    }

    public void setRecordLength(int recordLength)  {
        this.recordLength = recordLength;
    }

    public Long getSecondary() {
        return this.secondary;
    }

    public void setSecondary(Long secondarySpace) {
        this.secondary = secondarySpace;
    }

    public void setSecondary(long secondarySpace)  {
        this.secondary = secondarySpace;
    }

    public String getVolumeSerial() {
        return this.volumeSerial;
    }

    public void setVolumeSerial(String volumeSerial) {
        this.volumeSerial = volumeSerial;
    }

    public String getDataClass() {
        return this.dataClass;
    }

    public void setDataClass(String dataClass) {
        this.dataClass = dataClass;
    }

    public String getStorageClass() {
        return this.storageClass;
    }

    public void setStorageClass(String storageClass) {
        this.storageClass = storageClass;
    }

    public String getManagementClass() {
        return this.managementClass;
    }

    public void setManagementClass(String mgmtClass) {
        this.managementClass = mgmtClass;
    }

    /**
     * All three presets share this method. It writes none of dataSetOrganization, directoryBlocks,
     * dsnType or name, so the preset-specific values set before the call are kept. The empty
     * strings and zeros here are real values, not null.
     */
    private void setDefaultDatasetProperties()  {
        this.allocationUnit = "BLOCK";
        this.averageBlock = 0;
        this.blockSize = 0;
        this.deviceType = "";
        this.primary = 300L;
        this.recordFormat = "FB";
        this.recordLength = 80;
        this.secondary = 100L;
        this.volumeSerial = "";
        this.dataClass = "";
        this.storageClass = "";
        this.managementClass = "";
    }

    private void setDefaultPdsProperties()  {
        this.dataSetOrganization = MVSDatasetProperties.PARTITIONED_DATASET_ORG;
        this.directoryBlocks = 20;
        this.dsnType = MVSDatasetProperties.DSNTYPE_PDS;
        setDefaultDatasetProperties();
    }

    /**
     * Matches the PDS preset except that dsnType is LIBRARY.
     */
    private void setDefaultPdseProperties()  {
        this.dataSetOrganization = MVSDatasetProperties.PARTITIONED_DATASET_ORG;
        this.directoryBlocks = 20;
        this.dsnType = MVSDatasetProperties.DSNTYPE_LIBRARY;
        setDefaultDatasetProperties();
    }

    /**
     * Sets directoryBlocks to 0 rather than leaving it null, so a sequential dataset still carries
     * an explicit zero.
     */
    private void setDefaultSeqProperties()  {
        this.dataSetOrganization = MVSDatasetProperties.SEQUENTIAL_DATASET_ORG;
        this.directoryBlocks = 0;
        this.dsnType = MVSDatasetProperties.DSNTYPE_SEQ;
        setDefaultDatasetProperties();
    }

    @Override
    public String toString()  {
        // Uses the shared JsonTransformer.json instance, so the output follows the inclusion rule
        // declared on the class.
        return JsonTransformer.json.toString(this);
    }
}
