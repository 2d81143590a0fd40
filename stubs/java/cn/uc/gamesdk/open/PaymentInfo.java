// Stand-in for the UC game SDK's cn.uc.gamesdk.open.PaymentInfo (vendor SDK, not available): the
// payment the game asks UC for (kept by the stand-in, which never pays).
package cn.uc.gamesdk.open;

public class PaymentInfo {

	private String customInfo;
	private String roleId;
	private String roleName;
	private String grade;
	private float amount;
	private String notifyUrl;
	private String transactionNumCP;

	public String getCustomInfo() {
		return customInfo;
	}

	public void setCustomInfo(String customInfo) {
		this.customInfo = customInfo;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	/** Amount in yuan. */
	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getTransactionNumCP() {
		return transactionNumCP;
	}

	public void setTransactionNumCP(String transactionNumCP) {
		this.transactionNumCP = transactionNumCP;
	}

	@Override
	public String toString() {
		return "PaymentInfo{customInfo=" + customInfo + ", roleId=" + roleId + ", roleName=" + roleName
				+ ", grade=" + grade + ", amount=" + amount + ", notifyUrl=" + notifyUrl
				+ ", transactionNumCP=" + transactionNumCP + "}";
	}
}
