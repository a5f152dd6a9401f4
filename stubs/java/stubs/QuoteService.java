package stubs;

import java.util.ArrayList;
import java.util.List;

final class QuoteService {
	QuoteService(Data data) {
	}
	void setUserPaid(String phone) {
	}
	List<Integer> watchList(String user) {
		return new ArrayList<Integer>();
	}
	byte[] answer(byte[] body, String host) {
		return new byte[0];
	}
}
