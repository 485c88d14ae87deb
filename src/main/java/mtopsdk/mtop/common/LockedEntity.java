/*
 * Pairs a fixed key with the time its lock began; only the start time can change after
 * construction, and toString renders both, for example LockedEntity [key=k, lockStartTime=5].
 */
package mtopsdk.mtop.common;

class LockedEntity {
    private String key;
    private long lockStartTime;
    
    
    /**
     * @return the key
     */
    public String getKey() {
        return key;
    }
    /**
     * @return the lockStartTime
     */
    public long getLockStartTime() {
        return lockStartTime;
    }
    /**
     * @param lockStartTime the lockStartTime to set
     */
    public void setLockStartTime(long lockStartTime) {
        this.lockStartTime = lockStartTime;
    }
    public LockedEntity(String key, long lockStartTime) {
        super();
        this.key = key;
        this.lockStartTime = lockStartTime;
    }
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("LockedEntity [key=");
        sb.append(key);
        sb.append(", lockStartTime=");
        sb.append(lockStartTime);
        sb.append("]");
        return sb.toString();
    }
}
