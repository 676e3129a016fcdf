/* Stand-in for the embedded index bar library (package indexbar; no registry serves it under this
 * name), written from its callers: an entry of a list sorted and indexed by pinyin, shown with
 * IndexBar and SuspensionDecoration.
 * A subclass names the text to sort by in getTarget() (a city's name); IndexBar's data helper
 * then sets its pinyin and its index tag (the pinyin's first letter A-Z, else "#"). An entry that
 * needs no pinyin (a header entry) answers false from isNeedToPinyin(), sets its own index tag
 * with setBaseIndexTag (an empty tag is left out of the index bar) and may answer its own section
 * title from getSuspensionTag(). */
package indexbar.bean;

public abstract class BaseIndexPinyinBean {

    private String baseIndexTag;
    private String baseIndexPinyin;

    /** The text whose pinyin sorts this entry. */
    public abstract String getTarget();

    public boolean isNeedToPinyin() {
        return true;
    }

    /** The section title drawn above the first entry of a section; the index tag unless overridden. */
    public String getSuspensionTag() {
        return baseIndexTag;
    }

    /** Whether this entry's section has a title. */
    public boolean isShowSuspension() {
        return true;
    }

    public String getBaseIndexTag() {
        return baseIndexTag;
    }

    public BaseIndexPinyinBean setBaseIndexTag(String baseIndexTag) {
        this.baseIndexTag = baseIndexTag;
        return this;
    }

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    public BaseIndexPinyinBean setBaseIndexPinyin(String baseIndexPinyin) {
        this.baseIndexPinyin = baseIndexPinyin;
        return this;
    }
}
