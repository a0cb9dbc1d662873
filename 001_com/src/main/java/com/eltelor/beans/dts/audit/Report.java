package com.eltelor.beans.dts.audit;

/** 
 * Representation of an audit filter report entry
 */
public class Report {

    /** property value delimiter between group fields */
    static final String GROUP_DELIM = "|";

    /** reg ex for split of property value string */
    static final String GROUP_DELIM_REGEX = "\\|";

    /** group token identifying start of field */
    enum Group {
        /**
         * Every token must be exactly two characters: getGroup compares only the first two
         * characters of a field, and decode takes the value with substring(2). Tokens must also
         * stay unique, because getGroup returns the first match.
         */
        USER("US"),
        SPACE("SP"),
        CONCEPT("CN"),
        SYNONYM("SY"),
        SPACE_PROP("NP"),
        CONCEPT_PROP("CP"),
        TERM_PROP("TP"),
        DEFINING("DF"),
        ROLE("RL"),
        CONCEPT_ASSN("CA"),
        TERM_ASSN("TA"),
        SORT("SR"),
        START_DATE("SD"),
        END_DATE("ED");
        private String name;

        Group(String name) {
            this.name = name;
        }

        /**
         * encode builds each field by string concatenation, which calls this, so the stored format
         * is the token ("SR"), not the constant name. Changing this changes what decode can read
         * back.
         */
        public String toString() {
            return name;
        }
    }

    /** num of property fields **/
    static final int NUM_GROUPS = Group.values().length;

    private String name;
    private String description;
    private String namespaceValue;
    private String conceptValue;
    private String userValue;
    private String sortValue;
    private String synonymValue;
    private String spacePropertyValue;
    private String conceptPropertyValue;
    private String termPropertyValue;
    private String definingConceptValue;
    private String definingRoleValue;
    private String conceptAssociationValue;
    private String termAssociationValue;
    private String startDate;
    private String endDate;

    /**
     * Cons
     * @param name
     */
    Report(String name) {
        // decode starts from these defaults. A group that is missing from the stored string keeps
        // its default value here. This can happen when another token appears twice and the field
        // count still matches.
        this.name = name;
        description = "";
        namespaceValue = "S";
        conceptValue = "AX";
        userValue = "A";
        sortValue = "U";
        synonymValue = "A";
        spacePropertyValue = "A";
        conceptPropertyValue = "A";
        termPropertyValue = "A";
        definingConceptValue = "X";
        definingRoleValue = "X";
        conceptAssociationValue = "A";
        termAssociationValue = "A";
        startDate = "";
        endDate = "";
    }

    /**
     * Returns name
     * @return String
     */
    String getName() {
        return name;
    }

    /**
     * Sets name
     * @param name String
     */
    void setName(String name) {
        this.name = name;
    }

    /**
     * Returns description
     * @return String
     */
    String getDescription() {
        return description;
    }

    /**
     * Sets description
     * @param desc String
     */
    void setDescription(String desc) {
        description = desc;
    }

    /**
     * Returns sort
     * @return String
     */
    String getSort() {
        return sortValue;
    }

    /**
     * Sets sort
     * @param s String
     */
    void setSort(String s) {
        sortValue = s;
    }

    /**
     * Returns users
     * @return String
     */
    String getUsers() {
        return userValue;
    }

    /**
     * Sets users
     * @param s String
     */
    void setUsers(String s) {
        userValue = s;
    }

    /**
     * Returns namespaces
     * @return String
     */
    String getNamespaces() {
        return namespaceValue;
    }

    /**
     * Sets namespaces
     * @param s String
     */
    void setNamespaces(String s) {
        namespaceValue = s;
    }

    /**
     * Returns concepts
     * @return String
     */
    String getConcepts() {
        return conceptValue;
    }

    /**
     * Sets concepts
     * @param s String
     */
    void setConcepts(String s) {
        conceptValue = s;
    }

    /**
     * Returns synonyms
     * @return String
     */
    String getSynonyms() {
        return synonymValue;
    }

    /**
     * Sets synonyms
     * @param s String
     */
    void setSynonyms(String s) {
        synonymValue = s;
    }

    /**
     * Returns namespace properties
     * @return String
     */
    String getNamespaceProperties() {
        return spacePropertyValue;
    }

    /**
     * Sets namespace properties
     * @param s String
     */
    void setNamespaceProperties(String s) {
        spacePropertyValue = s;
    }

    /**
     * Returns concept properties
     * @return String
     */
    String getConceptProperties() {
        return conceptPropertyValue;
    }

    /**
     * Sets concept properties
     * @param s String
     */
    void setConceptProperties(String s) {
        conceptPropertyValue = s;
    }

    /**
     * Returns term properties
     * @return String
     */
    String getTermProperties() {
        return termPropertyValue;
    }

    /**
     * Sets term properties
     * @param s String
     */
    void setTermProperties(String s) {
        termPropertyValue = s;
    }

    /**
     * Returns defining concepts
     * @return String
     */
    String getDefiningConcepts() {
        return definingConceptValue;
    }

    /**
     * Sets defining concepts
     * @param s String
     */
    void setDefiningConcepts(String s) {
        definingConceptValue = s;
    }

    /**
     * Returns defining roles
     * @return String
     */
    String getDefiningRoles() {
        return definingRoleValue;
    }

    /**
     * Sets defining roles
     * @param s String
     */
    void setDefiningRoles(String s) {
        definingRoleValue = s;
    }

    /** 
     * Returns concept associations
     * @return String
     */
    String getConceptAssociations() {
        return conceptAssociationValue;
    }

    /**
     * Sets concept associations
     * @param s String
     */
    void setConceptAssociations(String s) {
        conceptAssociationValue = s;
    }

    /**
     * Returns term associations
     * @return String
     */
    String getTermAssociations() {
        return termAssociationValue;
    }

    /** 
     * Sets term associations
     * @param s String
     */
    void setTermAssociations(String s) {
        termAssociationValue = s;
    }

    /**
     * Returns start date
     * @return String
     */
    String getStartDate() {
        return startDate;
    }

    /** 
     * Sets start date
     * @param s String
     */
    void setStartDate(String s) {
        startDate = s;
    }

    /**
     * Returns end date 
     * @return String
     */
    String getEndDate() {
        return endDate;
    }

    /**
     * Sets end date
     * @param s String
     */
    void setEndDate(String s) {
        endDate = s;
    }

    /** 
     * Returns property encoding of state
     * @return String
     */
    String encode() {
        // Layout is the description first, then 14 token-prefixed groups, all separated by "|". A
        // default report with an empty description encodes as
        // "|SRU|USA|SPS|CNAX|SYA|NPA|CPA|TPA|DFX|RLX|CAA|TAA|SD|ED", which is 15 fields. A "|"
        // typed into the description, users, concepts or dates is escaped, so it adds no field.
        StringBuffer sb = new StringBuffer();
        sb.append(escape(getDescription()));
        sb.append(GROUP_DELIM);
        sb.append(Group.SORT + getSort());
        sb.append(GROUP_DELIM);
        sb.append(Group.USER + escape(getUsers()));
        sb.append(GROUP_DELIM);
        sb.append(Group.SPACE + getNamespaces());
        sb.append(GROUP_DELIM);
        sb.append(Group.CONCEPT + escape(getConcepts()));
        sb.append(GROUP_DELIM);
        sb.append(Group.SYNONYM + getSynonyms());
        sb.append(GROUP_DELIM);
        sb.append(Group.SPACE_PROP + getNamespaceProperties());
        sb.append(GROUP_DELIM);
        sb.append(Group.CONCEPT_PROP + getConceptProperties());
        sb.append(GROUP_DELIM);
        sb.append(Group.TERM_PROP + getTermProperties());
        sb.append(GROUP_DELIM);
        sb.append(Group.DEFINING + getDefiningConcepts());
        sb.append(GROUP_DELIM);
        sb.append(Group.ROLE + getDefiningRoles());
        sb.append(GROUP_DELIM);
        sb.append(Group.CONCEPT_ASSN + getConceptAssociations());
        sb.append(GROUP_DELIM);
        sb.append(Group.TERM_ASSN + getTermAssociations());
        sb.append(GROUP_DELIM);
        // The dates are never empty fields, even when blank, because each carries its token. This
        // keeps String.split from dropping them as trailing empty strings.
        sb.append(Group.START_DATE + escape(getStartDate()));
        sb.append(GROUP_DELIM);
        sb.append(Group.END_DATE + escape(getEndDate()));
        return sb.toString();
    }

    /**
     * Decodes string into state
     * @param name String
     * @param reportStr String
     * @return Report
     */
    static Report decode(String name, String reportStr) {
        Report obj = new Report(name);
        // split keeps a leading empty string, so an empty description still takes field 0.
        String groupStrs[] = reportStr.split(GROUP_DELIM_REGEX);
        // Exactly NUM_GROUPS + 1 fields are required. Any mismatch, unknown token or invalid value
        // makes decode return null rather than a partial report.
        if (groupStrs.length != NUM_GROUPS + 1) {
            System.out.println("Report.incorrect Report group length " + groupStrs.length);
            return null;
        }
        obj.setDescription(unescape(groupStrs[0]));
        // Groups may appear in any order; each is matched by its token, not its position.
        for (int idx = 1; idx < groupStrs.length; idx++) {
            String groupStr = groupStrs[idx];
            Group group = getGroup(groupStr);
            if (group == null) {
                System.out.println("Report.unknown Group string '" + groupStr + "'");
                return null;
            }
            // The value may be empty, for example "SD" yields an empty start date.
            String value = unescape(groupStr.substring(2));
            switch (group) {
                case SORT:
                    // Sort accepts only "D" or "U"; anything else, including an empty value, fails
                    // the decode.
                    if (!value.equals("D") && !value.equals("U")) {
                        System.out.println("Report.invalid Sort value '" + value + "'");
                        return null;
                    }
                    obj.setSort(value);
                    break;
                case USER:
                    // Users, namespaces, concepts and dates are stored without validation.
                    obj.setUsers(value);
                    break;
                case SPACE:
                    obj.setNamespaces(value);
                    break;
                case CONCEPT:
                    obj.setConcepts(value);
                    break;
                case SYNONYM:
                    if (!isValidAttributeString(value)) {
                        System.out.println("Report.invalid Synonym value '" + value + "'");
                        return null;
                    }
                    obj.setSynonyms(value);
                    break;
                case SPACE_PROP:
                    if (!isValidAttributeString(value)) {
                        System.out.println("Report.invalid Namespace Property value '" + value + "'");
                        return null;
                    }
                    obj.setNamespaceProperties(value);
                    break;
                case CONCEPT_PROP:
                    if (!isValidAttributeString(value)) {
                        System.out.println("Report.invalid Concept Property value '" + value + "'");
                        return null;
                    }
                    obj.setConceptProperties(value);
                    break;
                case TERM_PROP:
                    if (!isValidAttributeString(value)) {
                        System.out.println("Report.invalid Term Property value '" + value + "'");
                        return null;
                    }
                    obj.setTermProperties(value);
                    break;
                case DEFINING:
                    if (!isValidAttributeString(value)) {
                        System.out.println("Report.invalid Defining Concept value '" + value + "'");
                        return null;
                    }
                    obj.setDefiningConcepts(value);
                    break;
                case ROLE:
                    if (!isValidAttributeString(value)) {
                        System.out.println("Report.invalid Role value '" + value + "'");
                        return null;
                    }
                    obj.setDefiningRoles(value);
                    break;
                case CONCEPT_ASSN:
                    if (!isValidAttributeString(value)) {
                        System.out.println("Report.invalid Concept Association value '" + value + "'");
                        return null;
                    }
                    obj.setConceptAssociations(value);
                    break;
                case TERM_ASSN:
                    if (!isValidAttributeString(value)) {
                        System.out.println("Report.invalid Term Association value '" + value + "'");
                        return null;
                    }
                    obj.setTermAssociations(value);
                    break;
                case START_DATE:
                    obj.setStartDate(value);
                    break;
                case END_DATE:
                    obj.setEndDate(value);
                    break;
                default:
                    System.out.println("Report.unknown Group '" + group + "'");
                    return null;
            }
        }
        return obj;
    }
    
    /** Writes "%" as "%25" and the delimiter as "%7C"; unescape reads them back */
    private static String escape(String str) {
        return str.replace("%", "%25").replace(GROUP_DELIM, "%7C");
    }

    private static String unescape(String str) {
        return str.replace("%7C", GROUP_DELIM).replace("%25", "%");
    }

    /** Accepts "", "X", "A" alone, or "S" followed by a selection */
    private static boolean isValidAttributeString(String str) 
    {
        // Accepted forms are "", "X", "A" alone, or "S" with at least one further character. So
        // "S12" passes, while "S" and "AX" fail.
        if (str.equals("")) return true;
        if (str.equals("X")) return true;
        if (str.startsWith("A")) return str.length() == 1;
        if (str.startsWith("S")) return str.length() > 1;
        return false;
    }

    private static Group getGroup(String s) {
        // This guard keeps substring(0, 2) from throwing. A field shorter than two characters is
        // reported as an unknown group.
        if (s.length() < 2) return null;
        for (Group grp : Group.values()) {
            if (s.substring(0, 2).equals(grp.toString())) return grp;
        }
        return null;
    }
    
    /**
     * ReportManager.saveReport builds the storage key by concatenating the report itself.
     * Returning anything other than the name here would change which key is written.
     */
    public String toString()
    {
        return name;
    }

}
