/*
 * Holds one security's quote snapshot as public mutable fields, plus static helpers that classify
 * an integer security code and format scaled integer values for display. Codes are classified by
 * their millions digit (code / 1000000, the market prefix) and by lower digit blocks.
 * getFieldValue maps numeric field indexes to raw or derived values, and several of those read the
 * static sessionType that updateSessionType sets and tradingMinutes also reads. Snapshots are
 * refreshed by copyFrom, which merges only non-zero source values, cleared by reset, and copied by
 * duplicate, which clone calls.
 */
package cn.galvizo.model;

import cn.galvizo.AppConfig;
import cn.galvizo.codec.Counter;

import java.io.Serializable;

public final class StockSnapshot implements Serializable, Cloneable {
  private static int[] codeTable = new int[] {
    1, 1399001, 1399106,
    1399101, 2, 1399002,
    1399107, 3, 1399003,
    1399108, 1399300, 10,
    16, 1399004, 11,
    1399305
  };
  
  /**
   * Shared by every instance. The value 0, 1 or 2 selects the session layout used by
   * tradingMinutes and by the minute clamping for markets 3 and 5 in getFieldValue index 40. It
   * starts at 2, which means 330 minutes, until updateSessionType changes it.
   */
  public static int sessionType = 0x2;
  
  /**
   * Fifty general-purpose values. reset zeroes the first 50. copyFrom replaces the whole array
   * only when at least one source entry is non-zero.
   */
  public int[] slots;
  public String name;
  public boolean valid;
  public int decimals;
  public int code;
  public int time;
  public int prevClose;
  public int refPrice;
  public int latestPrice;
  public long turnover;
  public long highPrice;
  public long lowPrice;
  public long settlement;
  public long openInterest;
  public long totalAmount;
  public long lastPrice;
  public long weightedPrice;
  public long prevVolume;
  public long limitUp;
  public long limitDown;
  public Counter buyTotal;
  public Counter sellTotal;
  public Counter dayVolume;
  public Counter marketCapHint;
  public Counter outflow;
  public Counter mainInflow;
  public int lotSize;
  public int openPrice;
  public int closePrice;
  public int lowestPrice;
  public int currentPrice;
  public int basePrice;
  public int bidPrice;
  public int askPrice;
  public int avgPrice;
  public int vwap;
  /**
   * A non-zero value overrides the computed result of getFieldValue index 91; cachedRatio2 and
   * cachedRatio3 do the same for indexes 92 and 46.
   */
  public int cachedRatio;
  public int cachedRatio2;
  public int cachedRatio3;
  public Counter volumeDetail;
  public Counter sumAmount;
  /**
   * A non-zero value is returned directly by getFieldValue index 40, which then skips its
   * time-based projection.
   */
  public int dealPrice;
  public Counter dealCounter;
  public byte statusQ;
  public int bidVolume;
  public int askVolume;
  public int tradeCount;
  public Counter extraFlow;
  public byte flagX;
  public byte flagY;
  public byte flagZ;
  /**
   * Twenty price levels. getFieldValue maps indexes 70 down to 51 onto entries 0 to 19.
   */
  public int[] depthPrices;
  /**
   * Volumes that pair with depthPrices. The constructor allocates only the array, so every entry
   * is null until reset gives each one a new Counter. Entries 5 to 9 feed getOuterVolume and
   * entries 10 to 14 feed getInnerVolume.
   */
  public Counter[] depthVolumes;
  public int orderCount;
  public int orderTotal;
  public int bid1;
  public int bid2;
  public int bid3;
  public int ask1;
  public int ask2;
  public int ask3;
  public int lastVolume;
  public int entrustBuy;
  public int entrustSell;
  public int sharesOutstanding;
  public Counter pendingBuy;
  public Counter pendingSell;
  public Counter pendingAmount;
  public short marketFlag;
  public String tag;
  public long timestamp;
  public Report[] orderBook;
  public boolean hasDetail;
  public Counter openAuction;
  public Counter closeAuction;
  public boolean flagAz;
  public String stateNote;
  public String remark;
  public int counterB;
  public int counterC;
  public int priceUnit = 1;
  public int priceScale = 1;
  public boolean suspended;
  public Counter amount;
  public Counter volume;
  public Counter totalVolume;
  public String symbol;
  public String label;
  public String rank;
  public String warnString;
  public boolean canWarn;
  public boolean noteFlag;
  public byte tradeDirection;
  public int depthUpdated;
  public int tickCount;
  public int currentVolume;
  public long infoId;
  public Counter flowAmount;
  public long positionVolume;
  public int strikePrice;
  public int preSettlePrice;
  public long baseValue;
  public boolean isStock;
  public int rankId;
  public short boardFlag;
  public int riseCount;
  public int fallCount;
  public int flatCount;
  public int limitUpCount;
  public int limitDownCount;
  public int sellLevelCount;
  public Counter sellLevelVolume;
  public int buyLevelCount;
  public Counter buyLevelVolume;
  public Counter levelTotal;
  public Counter capitalStock;
  public Counter marketValue;
  public boolean tradeFlag;
  public int askAmount;
  public int bidAmount;
  public int capital;
  public int avgCost;
  public long dayBuy;
  public long fiveDayBuy;
  public int bigOrderRatio;
  public int serialBuy;
  public int increase10Days;
  public int increase20Days;
  public int yearHigh;
  public int yearLow;
  public boolean countsUsage;
  public boolean isSpecial;
  public int type;
  
  /**
   * Allocates the counters that getFieldValue, reset and duplicate dereference. decimals starts at
   * 10 and valid at true.
   */
  public StockSnapshot()
  {
    slots = new int[50];
    name = "";
    remark = "";
    valid = true;
    decimals = 10;
    mainInflow = new Counter();
    volumeDetail = new Counter();
    outflow = new Counter();
    dayVolume = new Counter();
    sumAmount = new Counter();
    dealCounter = new Counter();
    extraFlow = new Counter();
    depthPrices = new int[20];
    depthVolumes = new Counter[20];
    buyTotal = new Counter();
    sellTotal = new Counter();
    marketCapHint = new Counter();
    pendingBuy = new Counter();
    pendingSell = new Counter();
    pendingAmount = new Counter();
    tag = "";
    timestamp = 0L;
    orderBook = null;
    hasDetail = false;
    openAuction = new Counter();
    closeAuction = new Counter();
    amount = new Counter();
    volume = new Counter();
    totalVolume = new Counter();
    flagAz = false;
    stateNote = "";
    counterB = 0;
    counterC = 0;
  }
  
  public StockSnapshot(int code, String name)
  {
   this();
   this.code = code;
   this.name = name;
  }
  
  public StockSnapshot(int code, String name, String tag)
  {
    this();
    this.code = code;
    // Removes both ASCII spaces and full-width ideographic spaces from the name before storing it.
    this.name = name.replaceAll(" ", "").replaceAll("　", "");
    this.tag = tag;
  }
  
  public static String formatValue(int value, int code)
  {
    return formatPrice(value, code);
  }
  
  public static String formatAmount(long value, int code)
  {
    // Funds, bonds, warrants and market 4 codes pass the value through unchanged. Every other code
    // rounds half up to hundreds and drops them: 12345 gives 12395 / 100 = 123, and 12350 gives
    // 124.
    return !isFund(code) && !isBond(code) && !isWarrant(code) && !isMarket4((long) code) ? String.valueOf((50L + value) / 100L) : String.valueOf(value);
  }
  
  /**
   * Picks the number of implied decimals from the code. The tests run in order: market 8, markets
   * 9/10, market 11, futures, market 4, then a default for everything else.
   */
  public static String formatPrice(int args, int arrayIndex)
  {
    String result = "";
    if (isMarket8(arrayIndex))
    {
        // Four implied decimals, with the last two dropped without rounding: 123456 gives "12.34".
        if (args >= 0)
        {
            result = new StringBuilder(String.valueOf(args / 10000)).append('.').append(AppConfig.padLeftZeros(args % 10000 / 100, 2)).toString();
        }
        else
        {
            // A negative value formats its magnitude and prefixes a minus sign, so -123456 gives
            // "-12.34".
            result = "-" + String.valueOf(-args / 10000) + "." + AppConfig.padLeftZeros(-args % 10000 / 100, 2);
        }
    }
    else
    {
        // Markets 9 and 10 use the same format as market 8.
        if (isMarket9Or10(arrayIndex))
        {
            if (args >= 0)
            {
                result = new StringBuilder(String.valueOf(args / 10000)).append('.').append(AppConfig.padLeftZeros(args % 10000 / 100, 2)).toString();
            }
            else
            {
                result = "-" + String.valueOf(-args / 10000) + "." + AppConfig.padLeftZeros(-args % 10000 / 100, 2);
            }
        }
        else
        {
            if (isMarket11(arrayIndex))
            {
                if (args >= 0)
                {
                    // Shows all four decimals: 123456 gives "12.3456".
                    result = new StringBuilder(String.valueOf(args / 10000)).append('.').append(AppConfig.padLeftZeros(args % 10000, 4)).toString();
                }
                else
                {
                    result = "-" + String.valueOf(-args / 10000) + "." + AppConfig.padLeftZeros(-args % 10000, 4);
                }
            }
            else
            {
                if (isFuture(arrayIndex))
                {
                    if (args >= 0)
                    {
                        // Three decimals: 12345 gives "12.345".
                        result = new StringBuilder(String.valueOf(args / 1000)).append('.').append(AppConfig.padLeftZeros(args % 1000, 3)).toString();
                    }
                    else
                    {
                        result = "-" + String.valueOf(-args / 1000) + "." + AppConfig.padLeftZeros(-args % 1000, 3);
                    }
                }
                else
                {
                    if (isMarket4(arrayIndex))
                    {
                        if (args >= 0)
                        {
                            // One decimal: 1234 gives "123.4".
                            result = new StringBuilder(String.valueOf(args / 10)).append('.').append(AppConfig.padLeftZeros(args % 10, 1)).toString();
                        }
                        else
                        {
                            result = "-" + String.valueOf(-args / 10) + "." + AppConfig.padLeftZeros(-args % 10, 1);
                        }
                    }
                    else
                    {
                        // Three implied decimals rounded half up to two. 12345 plus 5 is 12350,
                        // giving "12.35"; 12344 becomes 12349 and gives "12.34".
                        if (args >= 0)
                        {
                            args = args + 5;
                            result = new StringBuilder(String.valueOf(args / 1000)).append('.').append(AppConfig.padLeftZeros(args % 1000 / 10, 2)).toString();
                        }
                        else
                        {
                            // The rounding is applied to the magnitude, so -12345 gives "-12.35".
                            args = -args + 5;
                            result = "-" + String.valueOf(args / 1000) + "." + AppConfig.padLeftZeros(args % 1000 / 10, 2);
                        }
                    }
                }
            }
        }
    }
    return result;
  }
  
  public static boolean isMarket9Or10(int code) {
      return code / 1000000 == 9 || code / 1000000 == 10;
  }

  /** The global grid (category -42, markets 9 and 10) marks these codes with the US icon. */
  public static boolean isUsMarket(int code) {
      return isMarket9Or10(code);
  }

  public static boolean isMarket11(int code) {
      return code / 1000000 == 11;
  }
  
  private static boolean isMarket8(int arrayIndex) {
      return arrayIndex/1000000 == 8;
  }
  
  public static boolean isMarket4(long code) {
      return code / 1000000 == 4;
  }
  
  public static boolean isMarket35(long code) {
      return code / 1000000 == 3 || code / 1000000 == 5;
  }
  
  private static boolean isFuture(int arrayIndex) {
      // True for codes 500000–599999 and 900000–999999, and for the ten-thousand blocks 103 and
      // 115–118, that is 1030000–1039999 and 1150000–1189999.
      return arrayIndex / 100000 == 9 || arrayIndex / 100000 == 5 || (arrayIndex / 10000 >= 115 && arrayIndex / 10000 <= 118) || arrayIndex / 10000 == 103;
  }
  
  private static boolean isWarrant(int code) {
      // True for codes 9001–199999 and for the ten-thousand blocks 11, 12, 20, 108 and 110–113,
      // for example 200000–209999 or 1100000–1139999.
      return code > 9000 && code < 200000 || code / 10000 == 12 || code / 10000 == 20 || code / 10000 == 11 || code / 10000 == 111
          || code / 10000 == 112 || code / 10000 == 110 || code / 10000 == 108 || code / 10000 == 113;
  }

  /**
   * Futures get three decimals, so 12345 gives "12.345"; all other codes get four, so 12345 gives
   * "1.2345".
   */
  public static String formatIndex(int result, int arrayIndex)
  {
    if(isFuture(arrayIndex)){
      if (result >= 0)
        return new StringBuilder(String.valueOf(result / 1000)).append('.').append(AppConfig.padLeftZeros(result % 1000, 3)).toString();
      else
        return "-" + String.valueOf((-result) / 1000) + "." + AppConfig.padLeftZeros(-result % 1000, 3);
    } else {
      if (result >= 0)
        return new StringBuilder(String.valueOf(result / 10000)).append('.').append(AppConfig.padLeftZeros(result % 10000, 4)).toString();
      else
        return "-" + String.valueOf((-result) / 10000) + "." + AppConfig.padLeftZeros(-result % 10000, 4);
    }
  }
  
  public static boolean isSuspended() {
      // Always returns false, whatever the snapshot holds.
      return false;
  }
  
  public static boolean isSpecialSnapshot(StockSnapshot snapshot) {
      return isSpecialType(snapshot.code);
  }
  
  public static boolean isSpecialType(int code) {
      // True for markets 6, 8, 9, 10 and 11, judged by the millions digit.
      return ((6 == code / 1000000) || isMarket9Or10(code) || isMarket11(code) || isMarket8(code));
  }

  public static String formatVolume(int digit, int code)
  {
    // Both branches render three implied decimals, so 12345 gives "12.345" whatever the code is.
    if (isFuture(code))
    {
      if (digit >= 0)
        return new StringBuilder(String.valueOf(digit / 1000)).append('.').append(AppConfig.padLeftZeros(digit % 1000, 3)).toString();
      return "-" + String.valueOf((-digit) / 1000) + "." + AppConfig.padLeftZeros(-digit % 1000, 3);
    }
    if (digit >= 0)
      return new StringBuilder(String.valueOf(digit / 1000)).append('.').append(AppConfig.padLeftZeros(digit % 1000, 3)).toString();
    return "-" + String.valueOf((-digit) / 1000) + "." + AppConfig.padLeftZeros(-digit % 1000, 3);
  }
  
  public static boolean isFund(int code) {
      // Codes 1–8999, 800000–899999 and the 1390000–1399999 block count as funds.
      return ( ( code > 0 && code < 9000) || code/100000 == 8 || code / 10000 == 139 );
  }

  public static String formatRatio(int result, int code)
  {
      // Two implied decimals for every code. For example 1000, which is a 10% change from
      // getFieldValue index 42, gives "10.00".
      if(isFuture(code)){
          if(result >= 0)
              return new StringBuilder(String.valueOf(result / 100)).append('.').append(AppConfig.padLeftZeros(result % 100 , 2)).toString();
          else
              return "-" + String.valueOf((-result) / 100) + "." + AppConfig.padLeftZeros(-result % 100 , 2);
      }else{
          if(result >= 0)
              return new StringBuilder(String.valueOf(result / 100)).append('.').append(AppConfig.padLeftZeros(result % 100 , 2)).toString();
          else
              return "-" + String.valueOf((-result) / 100) + "." + AppConfig.padLeftZeros(-result % 100 , 2) ;
      }
  }
  
  
  public static boolean isOrdinaryStock(int code) {
    // A code is ordinary only when none of the index, option, market 4, market 3 or 5, bond,
    // warrant and fund tests match. 600000, for instance, passes all of them.
    return (!isIndexCode(code) && !isOption(code) && !isMarket4(code) &&!isMarket35(code) && !isBond(code) && !isWarrant(code) && !isFund(code));
  }
  
  public static int tradingMinutes() {
      // sessionType 0, and any value other than 1 or 2, gives 240 minutes; 1 gives 300 and 2 gives
      // 330. These match the totals that getFieldValue index 40 uses for markets 3 and 5.
      int result = 240;
      if(sessionType == 1)result = 300;
      else if(sessionType == 2)result = 330;
      return result;
  }
  
  
  public static boolean isBond(int code) {
      // Ten-thousand blocks 58 (580000–589999) and 103 (1030000–1039999). isOption uses this test
      // to keep the 58 block out of its 500000–599999 range.
      return (  code/10000 == 58 || code/10000 == 103);
  }
  public static boolean isOption(int code) {
      // True for 500000–599999 codes that are not bonds, for the 1150000–1189999 blocks, and for
      // all of market 9.
      return ((code/100000 == 5)&& !isBond(code))  ||  (code/10000 >= 115 && code/10000 <= 118) || (code/1000000 == 9);
  }

  /**
   * times is compared with two fixed thresholds. Below the first gives 0, at or above the second
   * gives 2, and anything in between gives 1.
   */
  public static void updateSessionType(int times)
  {
      int oldType = sessionType;
      if(times < 20110307)
          sessionType = 0;
      else if(times >= 20120305)
          sessionType = 2;
      else 
          sessionType = 1; 
      // AppConfig.searchLoaded is set only when the session type actually changes. Repeated calls
      // that land in the same range leave it as it is.
      if(oldType != sessionType)
          AppConfig.searchLoaded = true;
  }
  
  
  /**
   * Prefers sellTotal. When sellTotal is null or zero, it sums depthVolumes[5] to [9]. If any of
   * those five entries is null it returns 0 rather than a partial sum.
   */
  private long getOuterVolume() {
    if (sellTotal == null || sellTotal.value() == 0)//委卖
    {
        if(depthVolumes[9]!= null && depthVolumes[8]!= null && depthVolumes[7]!= null && depthVolumes[6]!= null && depthVolumes[5]!= null)
            return depthVolumes[9].value()+depthVolumes[8].value()+depthVolumes[7].value()+depthVolumes[6].value()+depthVolumes[5].value();
        else
            return 0;
    }else { 
        return sellTotal.value();
    }
  }
  
  public static boolean isIndexCode(int code)
  {
      // Codes 2001000–3000999 count as index codes. isIndexRange uses the same division but
      // excludes block 3000.
      int result = code / 1000;
      return result >= 2001 && result <= 3000;
  }
  
  /**
   * Mirror of getOuterVolume for the buy side: it uses buyTotal, or else depthVolumes[10] to [14],
   * or 0 if any of those five is null.
   */
  private long getInnerVolume() {
      if (buyTotal == null || buyTotal.value() == 0)//委买
      {
          if(depthVolumes[10]!= null && depthVolumes[11]!= null && depthVolumes[12]!= null && depthVolumes[13]!= null && depthVolumes[14]!= null)
              return depthVolumes[10].value()+depthVolumes[11].value()+depthVolumes[12].value()+depthVolumes[13].value()+depthVolumes[14].value();
          else
              return 0;
      }else { 
          return buyTotal.value();
      }
  }
  
  /**
   * Maps a field index to a long. Unlisted indexes give 0, and so do derived values whose inputs
   * are missing or not positive. Percent changes come back in hundredths of a percent, so 1000
   * means 10.00%. The ratios in cases 91, 92 and -7 come back in units of 1/10000.
   */
  public final long getFieldValue(short index)
  {
    long result = 0L;
    switch (index)
    {
    // Price change. HK codes (market 4) compare against settlement; all others compare against
    // prevClose. Both operands must be positive, so a missing price gives 0.
    case 41:
      if(this.isHkStock())
      {
          if(this.currentPrice > 0 && this.settlement > 0)
              result = this.currentPrice - this.settlement;
      } else 
          if(this.currentPrice > 0 && this.prevClose > 0)
              result = this.currentPrice - this.prevClose;
      break;
    case 39:
  	  // With no entrust prices and no totals at all, the result falls back to volumeDetail divided
  	  // by mainInflow. Market-0 warrants are further divided by 10, and HK codes put a factor of
  	  // 30 into the divisor.
  	  if(entrustSell == 0 && (sellTotal == null || sellTotal.value() == 0) && entrustBuy == 0 && (buyTotal == null || buyTotal.value() == 0)){
    	    long totalBuy = 0;
    	    if(mainInflow != null) totalBuy = mainInflow.value();
          if(totalBuy > 0){
              if(this.code/1000000 == 0 && isWarrant(this.code)){
                  result = volumeDetail.value()/totalBuy/10;
              } else {
                  if(isHkStock()){
                      result = volumeDetail.value()/(totalBuy*30);
                  } else {
                      result = volumeDetail.value()/totalBuy;
                  }
              }
          }
    	} else {
  			// Otherwise it averages entrustBuy and entrustSell, weighted by buyTotal and
  			// sellTotal. For example, 1000 weighted by 300 and 1010 weighted by 100 gives 401000 /
  			// 400 = 1002 after integer division.
  			if (sellTotal.value() + buyTotal.value() != 0)
  			    result =( entrustBuy*buyTotal.value() + entrustSell*sellTotal.value() ) / ( sellTotal.value() + buyTotal.value() ) ;
    	}
      break;
    // Returns dealPrice when it is set. Otherwise it projects mainInflow over the whole session:
    // it turns time (HHMMSS) into the current trading minute, counts the minutes elapsed, and
    // scales up by the session length.
    case 40:
      if(dealPrice != 0)
          result = dealPrice;
      else {
          long totalBuy = 0;
          if(dealCounter != null) totalBuy = dealCounter.value();
          if(totalBuy > 0)
          {
              // cType is the market digit. Markets 3 and 5 follow sessionType; market 4 and all
              // other markets have fixed sessions.
              short cType = (short) (this.code / 1000000);
              short min = 0;
              int currentTime = time;
              if ((cType == 3 || cType == 5) ){
                  if(sessionType == 2){
                      // A time inside the lunch break is pulled back to the morning close, so the
                      // break adds no minutes.
                      if (currentTime > 120000 && currentTime < 130000)
                    	  currentTime = 120000;
                      int hours =currentTime / 10000;
                      int tempMin = currentTime / 100 % 100;
                      // A time with seconds counts as the next minute: 101530 becomes 1016, and
                      // 105959 rolls over the hour to give 1100.
                      if (currentTime % 100 == 0) {
                          min =(short)(hours * 100 + tempMin);
                      } else {
                          if (tempMin == 59) {
                              hours = hours + 1;
                              tempMin = 0;
                          } else
                              tempMin += 1;
                          min =(short)(hours * 100 + tempMin);
                      }
                      // Clamps the minute to the session. A minute before the open becomes 931,
                      // one inside the break becomes the first afternoon minute 1301, and one
                      // after the close becomes 1600.
                      if(min < 931)//09:31
                          min = 931;
                      else if(min > 1200 && min < 1301)
                          min = 1301;
                      else if (min > 1600)
                          min = 1600;
                  } else if(sessionType == 1){
                      if (currentTime > 120000 && currentTime < 133000)
                    	  currentTime = 120000;
                      int hours =currentTime / 10000;
                      int tempMin = currentTime / 100 % 100;
                      if (currentTime % 100 == 0){
                          min =(short)(hours * 100 + tempMin);
                      } else {
                          if (tempMin == 59) {
                              hours = hours + 1;
                              tempMin = 0;
                          } else
                              tempMin += 1;
                          min =(short)(hours * 100 + tempMin);
                      }
                      // Same clamping for sessionType 1, where the afternoon starts at 1331.
                      if(min < 931)//09:31
                          min = 931;
                      else if(min > 1200 && min < 1331)
                          min = 1331;
                      else if (min > 1600)
                          min = 1600;
                  }else{
                      if (currentTime > 123000 && currentTime  <  143000)
                    	  currentTime  = 123000;
                      int hours =currentTime / 10000;
                      int tempMin = currentTime / 100 % 100;
                      if (currentTime % 100 == 0) {
                          min =(short)(hours * 100 + tempMin);
                      } else {
                          if (tempMin == 59) {
                              hours = hours + 1;
                              tempMin = 0;
                          } else
                              tempMin += 1;
                          min =(short)(hours * 100 + tempMin);
                      }
                      // sessionType 0 opens at 1001, breaks from 1230 to 1431, and closes at 1600.
                      if(min < 1001)
                          min = 1001;
                      else if(min > 1230 && min < 1431)
                          min = 1431;
                      else if (min > 1600)
                          min = 1600;
                  }
              } else {
                  if (currentTime > 113000 && currentTime  <  130000)
                      currentTime  = 113000;
                  int hours =currentTime / 10000;
                  int tempMin = currentTime / 100 % 100;
                  if (currentTime % 100 == 0) {
                      min =(short)(hours * 100 + tempMin);
                  } else {
                      if (tempMin == 59) {
                          hours = hours + 1;
                          tempMin = 0;
                      } else
                          tempMin += 1;
                      min =(short)(hours * 100 + tempMin);
                  }
                  // Market 4 opens at 916 and closes at 1515.
                  if(cType == 4){
                      if(min < 916)
                              min = 916;
                          else if(min > 1130){
                                  if(min < 1301)
                                      min = 1301;
                                  else if (min > 1515)
                                  min = 1515;
                          }
                  }else{
                      // Other markets open at 931 and close at 1500. A time of exactly 130000 is
                      // not pulled back, reaches this point as 1300, and becomes 1301.
                      if(min < 931)//09:31
                          min = 931;
                      else if(min > 1130){
                      if(min < 1301)
                          min = 1301;
                      else if (min > 1500)
                          min = 1500;
                      }
                  }
              }
              // total trading minutes of the session
              int firstPrice = 240;
              // firstPrice is 330, 300 or 240 for markets 3 and 5 depending on sessionType, 270
              // for market 4, and 240 for everything else.
              if(cType == 3 || cType == 5){
                  if(sessionType == 2)
                      firstPrice = 330;
                  else if(sessionType == 1)
                      firstPrice = 300;
              } else if(cType == 4)
                  firstPrice = 270;
              
              // elapsed trading minutes
              int firstIndex = 0;
              // firstIndex is the zero-based minute within the session, with the break removed.
              // For sessionType 2, 931 maps to 0, 1200 to 149, 1301 to 150 and 1600 to 329, so
              // firstIndex + 1 never exceeds firstPrice.
              if(cType == 3 || cType == 5){
                  if(sessionType == 2){
                      if(min < 931)
                          min = 931;
                      else if(min <= 1200)
                          firstIndex = (min/100)*60 + min%100 - 9*60 - 30 - 1;
                      else if(min < 1301)
                          firstIndex = 149;
                      else if(min <= 1600)
                          firstIndex = (min/100)*60 + min%100 - 13*60 + 149;
                      else
                          firstIndex = 329;
                  } else if(sessionType == 1){
                      // Same mapping for sessionType 1: 931 is 0, 1200 is 149, 1331 is 150 and
                      // 1600 is 299.
                      if(min < 931)
                          min = 931;
                      else if(min <= 1200)
                          firstIndex = (min/100)*60 + min%100 - 9*60 - 30 - 1;
                      else if(min < 1331)
                          firstIndex = 149;
                      else if(min <= 1600)
                          firstIndex = (min/100)*60 + min%100 - 13*60 + 119;
                      else
                          firstIndex = 299;
                  }else {
                      // For sessionType 0, 1001 is 0, 1230 is 149, 1431 is 150 and 1600 is 239.
                      if(min < 1001)
                          min = 1001;
                      else if(min <= 1230)
                          firstIndex = (min/100)*60 + min%100 - 10*60 - 1;
                      else if(min < 1431)
                          firstIndex = 149;
                      else if(min <= 1600)
                          firstIndex = (min/100)*60 + min%100 - 14*60 + 119;
                      else
                          firstIndex = 239;
                  }
              }else if(cType == 4){
                  // For market 4, 916 is 0, 1130 is 134, 1301 is 135 and 1515 is 269.
                  if(min < 916)
                      min = 916;
                  else if(min <= 1130)
                     firstIndex = (min/100)*60 + min%100 - 9*60 -15 - 1;
                  else if(min < 1301)
                      firstIndex = 134;
                  else if(min <= 1515)
                      firstIndex = (min/100)*60 + min%100 - 13*60 + 134;
                  else
                      firstIndex = 269;
              } else {
                  // For other markets, 931 is 0, 1130 is 119, 1301 is 120 and 1500 is 239. For
                  // example, 1016 gives 616 - 571 = 45, so 46 minutes have elapsed.
                  if(min < 931)
                      min = 931;
                  else if(min <= 1130)
                     firstIndex = (min/100)*60 + min%100 - 9*60 -30 - 1;
                  else if(min < 1301)
                      firstIndex = 119;
                  else if(min <= 1500)
                      firstIndex = (min/100)*60 + min%100 - 13*60 + 119;
                  else
                      firstIndex = 239;
              }
              // Scales up to a full session. With 46 of 240 minutes elapsed, the result is 100 *
              // mainInflow * 240 / 46 / dealCounter, with the divisions done as integers from left
              // to right.
              result = (long) (100L * mainInflow.value() * firstPrice / (firstIndex + 1) / totalBuy + 0.5);
          }
      }
      break;
    // Percent change to two decimals, rounded half away from zero. 1100 against 1000 gives 100000
    // * 100 / 1000 = 10000, plus 5, divided by 10, which is 1000. Index 93 compares against
    // refPrice, HK codes against settlement, and all others against prevClose.
    case 42:
    case 93:
    {
      int cP = currentPrice;
      int base = prevClose;
      if (index == 93) {
          base = refPrice;
      }else if(this.isHkStock()){
          base = (int) settlement;
      } else {
          base = prevClose;
      }
      if (cP > 0 && base > 0)
      {
        if (cP > base)
          result = (100000L * ((long) cP - base) / base + 5L) / 10L;
        else if (cP < base)
          result = (100000L * ((long) cP - base) / base - 5L) / 10L;
      }
      break;
    }
    case 46:
      // A non-zero cachedRatio3 wins. Otherwise the bid minus ask spread is expressed against
      // prevClose on the same scale as index 42.
      if(cachedRatio3!=0)
          result = cachedRatio3;
      else if (prevClose > 0 && bidPrice > 0 && askPrice > 0)
      {
        if (bidPrice > askPrice)
          result = (100000L * ((long) bidPrice - askPrice) / prevClose + 5L) / 10L;
        else if (bidPrice < askPrice)
          result = (100000L * ((long) bidPrice - askPrice) / prevClose - 5L) / 10L;
      }
      break;
    // Change against basePrice, with the same scale and rounding as index 42.
    case 10111:
        if (currentPrice > 0 && basePrice > 0)
        {
          if (currentPrice > basePrice)
            result = (100000L * ((long) currentPrice - basePrice) / basePrice + 5L) / 10L;
          else if (currentPrice < basePrice)
            result = (100000L * ((long) currentPrice - basePrice) / basePrice - 5L) / 10L;
        }
        break;
    case 92:
        // A non-zero cachedRatio2 wins. Otherwise the result is (mainInflow + extraFlow) over
        // sumAmount in units of 1/10000, rounded: 150 over 1000 gives 1500.5, which truncates to
        // 1500.
        if(cachedRatio2!=0)
          result = cachedRatio2;
        else {    
            long base;
            if(sumAmount!=null)
                base = sumAmount.value();
            else
                base = 0;
            if (base>0)
                result = (long)(( mainInflow.value() + extraFlow.value()) * 10000.0/base +0.5);
        }
        break;
    case 91:
        // Works like index 92 but uses mainInflow alone, with cachedRatio as the override.
        if(cachedRatio!=0)
            result = cachedRatio;
        else {    
            long base;
            if(sumAmount!=null)
                base = sumAmount.value();
            else
                base = 0;
            if (base>0)
                result = (long)(mainInflow.value() * 10000.0/base +0.5);
        }
        break;
    case 50:
      result = vwap;
      break;
    case 49:
      result = avgPrice;
      break;
    case 28:
    case 1001:
      result = lastVolume;
      break;
    case 13:
      result = this.weightedPrice;
      break;
    case 14:
      result = this.turnover;
      break;
    case 15:
      result = this.highPrice;
      break;
    case 16:
      result = this.lowPrice;
      break;
    case 17:
      result = this.settlement;
      break;
    case 18:
      result = this.openInterest;
      break;
    case 19:
      result = this.totalAmount;
      break;
    case 20:
      result = this.limitUp;
      break;
    case 21:
      result = this.limitDown;
      break;
    case 22:
      result = this.lotSize;
      break;
    case 24:
      result = this.openPrice;
      break;
    case 25:
      result = this.closePrice;
      break;
    case 26:
      result = this.lowestPrice;
      break;
    case 27:
      if (this.dayVolume != null)
      result = this.dayVolume.value();
      break;
    case -11:
    case 12:
        result = this.lastPrice;
      break;
    case 5:
      if (this.mainInflow != null)
      result = this.mainInflow.value();
      break;
    case 6:
      if (this.volumeDetail != null) {
      result = this.volumeDetail.value();
      // For HK codes, volumeDetail is multiplied by 1000.
      result = result * (this.isHkStock()? 1000 : 1);
      }
      break;
    // mainInflow minus outflow, floored at zero. The result is 0 when either counter is null.
    case -5:
      result = 0L;
      if (this.mainInflow != null && this.outflow != null)
      {
        result = this.mainInflow.value() - this.outflow.value();
        if (result < 0L)
          result = 0L;
      }
      break;
    case 101:
      	if (this.openAuction != null)
    		result = this.openAuction.value();
    	break;
    case 102:
    	if (this.closeAuction != null)
			result = this.closeAuction.value();
		break;
    case 1029:
      if (this.outflow != null)
      result = this.outflow.value();
      break;
    case 98:
      result = this.askVolume;
      break;
    case 97:
      result = this.bidVolume;
      break;
    case 1004:
    case 30:
      if (this.pendingSell != null)
      result = this.pendingSell.value();
      break;
    case 1009:
    case 29:
      if (this.pendingBuy != null)
      result = this.pendingBuy.value();
      break;
    case 1007:
      if (this.pendingSell != null)
      result = this.pendingAmount.value();
      break;
    case 990:
      result = this.bid1;
      break;
    case 991:
      result = this.bid2;
      break;
    case 992:
      result = this.bid3;
      break;
    case 993:
      result = this.ask1;
      break;
    case 994:
      result = this.ask2;
      break;
    case 995:
      result = this.ask3;
      break;
    case 3:
      result = this.bidPrice;
      break;
    // Uses marketCapHint when it is present. Otherwise it is an order-imbalance ratio in 1/10000
    // of total resting volume, positive when the sell side is larger. For example, buy 300 and
    // sell 100 give -(200 * 10000 / 400) = -5000.
    case -7:
      if (this.marketCapHint != null) {
        result = this.marketCapHint.value();
      } else {
        long buyVolume = getInnerVolume();//买盘合并
        long sellVolume = getOuterVolume();//卖盘合并
        result = buyVolume + sellVolume;

        if(result>0)
        {
            if(sellVolume > buyVolume)
                result = (long)((sellVolume - buyVolume) * 10000.0/result +0.5);
            else if(sellVolume < buyVolume)
                result = - (long)((buyVolume - sellVolume) * 10000.0/result +0.5);
            else 
                result = 0;
        }
        else
          result = 0;
      }
      break;
    case -6:
    {
      // Sell-side volume minus buy-side volume, using the same fallbacks as index -7.
      long vol1 = getInnerVolume();
      long vol2 = getOuterVolume();
      result = ((vol2)-(vol1));
      break;
    }
    case 4:
      result = this.askPrice;
      break;
    case 2:
      result = this.currentPrice;
      break;
    case 0:
      result = this.prevClose;
      break;
    case 1:
      result = this.latestPrice;
      break;
    case 94:
      if (this.sharesOutstanding != 0)
      result = this.sharesOutstanding;
      break;
    case 99:
      result = this.tradeCount;
      break;
    case 201:
      result = this.entrustBuy;
      break;
    case 202:
      if (this.buyTotal != null)
      result = this.buyTotal.value();
      break;
    case 203:
      result = this.entrustSell;
      break;
    case 204:
      if (this.sellTotal != null)
      result = this.sellTotal.value();
      break;
    case -2:
      result = this.code;
      break;
    default:
      // Indexes 51–70 read depthPrices in reverse, so 70 is entry 0 and 51 is entry 19. Indexes
      // 71–90 read depthVolumes the same way, and a null level gives 0.
      if (index >= 51 && index <= 70) {
        result = this.depthPrices[70 - index];
      } else if (index >= 71 && index <= 90) {
        if (this.depthVolumes[90 - index] != null)
          result = this.depthVolumes[90 - index].value();
      }
      break;
    }
    return result;
  }
  
  /**
   * Clears the changing quote values and the depth book. It keeps code, name, tag, refPrice and
   * the other fields it does not assign. Counters are zeroed in place with setValue, except the
   * depthVolumes entries, which are all replaced.
   */
  public final void reset()
  {
	this.time = 0;
    // Clears the first 50 slots, which is the size the constructor allocates.
    for (int i = 0; i < 50; i++) {
        slots[i] = 0;
    }
    this.prevClose = 0;
    this.latestPrice = 0;
    this.bidPrice = 0;
    this.askPrice = 0;
    this.currentPrice = 0;
    this.dealPrice = 0;
    cachedRatio = 0;
    cachedRatio3 = 0;
    mainInflow.setValue(0);
    volumeDetail.setValue(0);
    outflow.setValue(0);
    dayVolume.setValue(0);
    statusQ = 0;
    bidVolume = 0;
    askVolume = 0;
    tradeCount = 0;
    flagX = 0;
    flagY = 0;
    flagZ = 0;
    for (int i = 0; i < 20; i++) {
      this.depthPrices[i] = 0;
      // Fresh counters give every level a non-null entry, which duplicate copies one by one.
      this.depthVolumes[i] = new Counter();
    }
    orderCount = 0;
    orderTotal = 0;
    this.prevVolume = 0L;
    entrustSell = 0;
    sellTotal.setValue(0);
    entrustBuy = 0;
    buyTotal.setValue(0);
  }

  /**
   * Merges source into this snapshot. A zero, empty or null source value means "no update", so a
   * field that has become zero in source keeps its old value here. code, time, timestamp,
   * orderBook, orderCount and orderTotal are never taken from source. Non-zero counters are taken
   * through Counter.copy().
   */
  public final void copyFrom(StockSnapshot source)
  {
    try
    {
      // i stays 1 only when every source slot is zero, and in that case the current slots array is
      // kept.
      int i = 1;
      int j = source.slots.length;
      for (int k = 0; k < j; k++)
        if (source.slots[k] == 0)
          continue;
        else
          i = 0;
      if (i == 0)
      {
        this.slots = new int[source.slots.length];
        for (int k = 0; k < this.slots.length; k++) {
          this.slots[k] = source.slots[k];
        }
      }
      // Non-empty strings replace the current name; an empty or null source name leaves it
      // unchanged.
      if ((source.name != null) && (source.name.length() != 0))
        this.name = new String(source.name);
      if (source.prevClose != 0)
      {
        this.prevClose = source.prevClose;
      }
      if (source.refPrice != 0)
      {
        this.refPrice = source.refPrice;
      }
      if (source.latestPrice != 0)
      {
        this.latestPrice = source.latestPrice;
      }
      if (source.bidPrice != 0)
      {
        this.bidPrice = source.bidPrice;
      }
      if (source.askPrice != 0)
      {
        this.askPrice = source.askPrice;
      }
      if (source.currentPrice != 0)
      {
        this.currentPrice = source.currentPrice;
      }
      if (source.basePrice != 0)
      {
        this.basePrice = source.basePrice;
      }
      if (source.avgPrice != 0)
      {
        this.avgPrice = source.avgPrice;
      }
      if (source.vwap != 0)
      {
        this.vwap = source.vwap;
      }
      if (source.dealPrice != 0)
      {
        this.dealPrice = source.dealPrice;
      }
      if (source.cachedRatio != 0)
      {
        this.cachedRatio = source.cachedRatio;
      }
      if (source.cachedRatio2 != 0)
      {
        this.cachedRatio2 = source.cachedRatio2;
      }
      if (source.cachedRatio3 != 0)
      {
        this.cachedRatio3 = source.cachedRatio3;
      }
      if ((source.mainInflow != null) && (source.mainInflow.rawValue() != 0))
      {
        this.mainInflow = source.mainInflow.copy();
      }
      if (source.volumeDetail.rawValue() != 0)
      {
        this.volumeDetail = source.volumeDetail.copy();
      }
      if (source.lastPrice != 0L)
      {
        this.lastPrice = source.lastPrice;
      }
      if (source.weightedPrice != 0L)
      {
        this.weightedPrice = source.weightedPrice;
      }
      if (source.turnover != 0L)
      {
        this.turnover = source.turnover;
      }
      if (source.highPrice != 0L)
      {
        this.highPrice = source.highPrice;
      }
      if (source.lowPrice != 0L)
      {
        this.lowPrice = source.lowPrice;
      }
      if (source.settlement != 0L)
      {
        this.settlement = source.settlement;
      }
      if (source.openInterest != 0L)
      {
        this.openInterest = source.openInterest;
      }
      if (source.totalAmount != 0L)
      {
        this.totalAmount = source.totalAmount;
      }
      if (source.prevVolume != 0L)
      {
        this.prevVolume = source.prevVolume;
      }
      if (source.limitUp != 0L)
      {
        this.limitUp = source.limitUp;
      }
      if (source.limitDown != 0L)
      {
        this.limitDown = source.limitDown;
      }
      if (source.lotSize != 0)
      {
        this.lotSize = source.lotSize;
      }
      if (source.openPrice != 0)
      {
        this.openPrice = source.openPrice;
      }
      if (source.closePrice != 0)
      {
        this.closePrice = source.closePrice;
      }
      if (source.lowestPrice != 0)
      {
        this.lowestPrice = source.lowestPrice;
      }
      if (source.sharesOutstanding != 0)
      {
        this.sharesOutstanding = source.sharesOutstanding;
      }

      if (source.outflow.rawValue() != 0)
      {
        this.outflow = source.outflow.copy();
      }
      if (source.dayVolume.rawValue() != 0)
      {
    	  this.dayVolume = source.dayVolume.copy();
      }
      if (source.statusQ != 0)
        this.statusQ = source.statusQ;
      if (source.bidVolume != 0)
        this.bidVolume = source.bidVolume;
      if (source.askVolume != 0)
        this.askVolume = source.askVolume;
      if (source.tradeCount != 0)
        this.tradeCount = source.tradeCount;
      if (source.sumAmount.rawValue() != 0)
        this.sumAmount = source.sumAmount.copy();
      if (source.dealCounter.rawValue() != 0)
        this.dealCounter = source.dealCounter.copy();
      if (source.extraFlow.rawValue() != 0)
        this.extraFlow = source.extraFlow.copy();
      if (source.flagX != 0)
        this.flagX = source.flagX;
      if (source.flagY != 0)
        this.flagY = source.flagY;
      if (source.flagZ != 0)
        this.flagZ = source.flagZ;

      // The same all-zero test applies to depthPrices: the array is either replaced at the
      // source's length or left as it is.
      i = 1;
      j = source.depthPrices.length;
      for (int k = 0; k < j; k++)
        if (source.depthPrices[k] == 0)
          continue;
        else
          i = 0;
      if (i == 0)
      {
        this.depthPrices = new int[source.depthPrices.length];
        for (int k = 0; k < this.depthPrices.length; k++) {
          this.depthPrices[k] = source.depthPrices[k];
        }
      }
      i = 1;
      // The scan stops at the first level that is both non-null and non-zero.
      for (Counter level : source.depthVolumes)
        if (level != null && level.rawValue() != 0) {
          i = 0;
          break;
        }

      // Same rule for depthVolumes: a source whose entries are all null or zero leaves this book
      // untouched. Otherwise null source entries stay null and the others are copied.
      if (i == 0)
      {
        this.depthVolumes = new Counter[source.depthVolumes.length];
        for (int k = 0; k < this.depthVolumes.length; k++) {
          if (source.depthVolumes[k] != null) {
            this.depthVolumes[k] = source.depthVolumes[k].copy();
          }
        }
      }
      if (source.bid1 != 0)
        this.bid1 = source.bid1;
      if (source.bid2 != 0)
        this.bid2 = source.bid2;
      if (source.bid3 != 0)
        this.bid3 = source.bid3;
      if (source.ask1 != 0)
        this.ask1 = source.ask1;
      if (source.ask2 != 0)
        this.ask2 = source.ask2;
      if (source.ask3 != 0)
        this.ask3 = source.ask3;
      if (source.lastVolume != 0)
        this.lastVolume = source.lastVolume;

      if (source.entrustBuy != 0)
        this.entrustBuy = source.entrustBuy;
      if ((source.buyTotal.rawValue() != 0))
        this.buyTotal = source.buyTotal.copy();
      if (source.entrustSell != 0)
        this.entrustSell = source.entrustSell;
      if ((source.sellTotal.rawValue() != 0))
        this.sellTotal = source.sellTotal.copy();
      if ((source.marketCapHint.rawValue() != 0))
        this.marketCapHint = source.marketCapHint.copy();
      if ((source.pendingBuy.rawValue() != 0))
    	this.pendingBuy = source.pendingBuy.copy();
      if ((source.pendingSell.rawValue() != 0))
      this.pendingSell = source.pendingSell.copy();
      if ((source.pendingAmount.rawValue() != 0))
      this.pendingAmount = source.pendingAmount.copy();

      if ((source.tag != null) && (source.tag.length() != 0))
        this.tag = new String(source.tag);
      if ((source.remark != null) && (source.remark.length() != 0))
        this.remark = new String(source.remark);
      // flagAz and stateNote are copied unconditionally, unlike every other field here. A null
      // stateNote makes new String throw, which lands in the catch.
      this.flagAz = source.flagAz;
      this.stateNote = new String(source.stateNote);
    }
    catch (Exception e) {
        // Any exception stops the merge where it happens. Fields assigned before that point stay
        // updated, the rest are left as they were, and the exception is printed rather than
        // rethrown.
        e.printStackTrace();
    }
  }
  
  public final boolean isHkStock() {
      // Market 4 by millions digit. This test is what makes getFieldValue use settlement as the
      // base and scale volumeDetail.
      return code / 1000000 ==4;
  }

  @Override
  public final Object clone() throws CloneNotSupportedException {
      // Delegates to duplicate, so the result is built field by field instead of by Object.clone.
      return duplicate();
  }

  
  public final boolean isIndexRange()
  {
	int result = this.code / 1000;
    // Codes 2001000–2999999. Unlike isIndexCode, this test excludes block 3000.
    return (result >= 2001 && result < 3000);
  }
  
  public final long getValue(short index) {
      return getFieldValue(index);
  }

  public static void checkState() {
  }

  public static boolean isFundQuote(int code) {
      return isFund(code);
  }

  /**
   * Block (sector) codes: BKxxxx maps to 200xxxx.
   */
  public static boolean isBlock(int code) {
      // Covers codes 2000000–2009999, all of which fall in market 2.
      return code / 10000 == 200;
  }

  public final boolean hasMarketPrefix() {
      // True when the code has a non-zero millions digit; market-0 codes are all below 1000000.
      return code >= 1000000;
  }

  public final boolean isOptionMarket() {
      // Same test as isMarket35, applied to this snapshot's code.
      return code/1000000==3 ||code/1000000==5;
  }
  
  /**
   * Returns a category number built from the code's market digit and lower blocks; code 0 and
   * unmatched codes give 99. For example, 600000 is market 0 with hundred-thousands digit 6 and
   * gives 1, while 1399001 hits the first test and gives 11.
   */
  public final short getCategory()
  {
    short sType = 99;
    int sCode = this.code;
    if (sCode != 0) {
      short mType = (short)(sCode / 1000000);
      int mCode = sCode % 1000000;
      // Codes below 1000, and the thousand blocks 1399 and 5500, become category 11 before any
      // market test runs.
      if (sCode / 1000 == 0 || sCode / 1000 == 1399 || sCode / 1000 == 5500)sType = 11;
      else if (mType == 1)
      {
        sType = 3;
        int type = mCode / 10000;
        int subType = mCode / 100000;
        // Within market 1, an mCode below 10000 gives 3 unless it is in 2001–2999, which gives 9.
        // Block 20 gives 4, 30 gives -14, 15–18 gives 6 and 3 gives 10. Hundred-thousands digit 4
        // gives 99, and everything else gives 8.
        if (type == 0)
        {
          if ((mCode >= 2001) && (mCode <= 2999)) sType = 9;
          else  sType = 3;
        }
        else if (type == 20) sType = 4;
        else if (type == 30) sType =  -14;
        else if ((type >= 15) && (type <= 18)) sType = 6;
        else if (type == 3) sType = 10;
        else if (subType == 4) sType = 99;
        else sType = 8;
      }
      else if (mType == 0)
      {
        // Market 0 uses the hundred-thousands digit. 3 or 6 gives 1 and 9 gives 2. 5 gives 5,
        // except the 58 block, which gives 10 as isBond's range does.
        mCode = mCode / 100000;
        if ((mCode == 3) || (mCode == 6)) sType = 1;
        else if (mCode == 9 ) sType = 2;
        else if (mCode == 5)
        {
          if (((sCode % 1000000) / 10000 == 58)) sType = 10;
          else sType = 5;
        }
        else sType = 7;
      }
      else if (mType == 2)
      {
        // Market 2 uses the thousands part of mCode: 1, 2 and 3 give 14, 15 and 16, and 4 to 6
        // give 25.
        mType = (short)(sCode % 1000000 / 1000);
        if (mType == 1) sType = 14;
        else if (mType == 2) sType = 15;
        else if (mType == 3) sType = 16;
        else if ((mType == 4) || (mType == 5) || (mType == 6)) sType = 25;
        else sType = 99;
      }
      else if (mType == 3){
          // Markets 3, 4, 5, 6, 8, 9/10 and 11 map directly to 20, 19, 21, 30, 37, -42 and 38. Any
          // other market digit gives 99.
          sType = 20;
      } else if (mType == 4){
          sType = 19;
      } else if (mType == 5) {
          sType = 21;
      } else if (mType == 6) sType = 30;
      else if (mType == 7)
      {
        // Market 7 splits on the ten-thousands block: 1, 2 and 3 give 33, 34 and 35, and
        // everything else gives 39.
        mType = (short)((sCode % 1000000) / 10000);
        if (mType == 1) sType = 33;
        else if (mType == 2) sType = 34;
        else if (mType == 3) sType = 35;
        else sType = 39;
      }
      else if (mType == 8) sType = 37;
      else if ((mType == 9) || (mType == 10)) sType = -42;
      else if (mType == 11) sType = 38;
      else sType = 99;
    }
    return sType;
  }
  
  /**
   * Builds a new snapshot field by field. Arrays are reallocated, counters and orderBook entries
   * go through copy(), and strings are rebuilt or shared. Fields it does not assign, such as
   * openAuction, closeAuction, amount, volume and totalVolume, keep the new values set by the
   * no-argument constructor.
   */
  public final StockSnapshot duplicate() throws CloneNotSupportedException {
    StockSnapshot copy = new StockSnapshot();
    copy.code = code;

    copy.slots = new int[slots.length];
    for (int i = 0; i < slots.length; i++) {
      copy.slots[i] = slots[i];
    }
    copy.name = new String(this.name);
    copy.valid = this.valid;
    copy.marketFlag = this.marketFlag;
    copy.decimals = this.decimals;

    copy.time = time;
    copy.prevClose = this.prevClose;
    copy.refPrice = this.refPrice;
    copy.latestPrice = this.latestPrice;
    copy.bidPrice = this.bidPrice;
    copy.askPrice = this.askPrice;
    copy.currentPrice = this.currentPrice;
    copy.basePrice = this.basePrice;
    copy.avgPrice = this.avgPrice;
    copy.vwap = this.vwap;
    copy.dealPrice = this.dealPrice;
    copy.cachedRatio = this.cachedRatio;
    copy.cachedRatio2 = this.cachedRatio2;
    copy.cachedRatio3 = this.cachedRatio3;
    copy.mainInflow = this.mainInflow.copy();
    copy.volumeDetail = this.volumeDetail.copy();
    copy.lastPrice = lastPrice;
    copy.weightedPrice = weightedPrice;
    copy.turnover = turnover;
    copy.highPrice = highPrice;
    copy.lowPrice = lowPrice;
    copy.settlement= settlement;

    copy.openInterest = openInterest;
    copy.totalAmount = totalAmount;
    copy.prevVolume = prevVolume;
    copy.limitUp = limitUp;
    copy.limitDown = limitDown;
    copy.lotSize = lotSize;
    copy.openPrice = openPrice;
    copy.closePrice = closePrice;
    copy.lowestPrice = lowestPrice;
    copy.sharesOutstanding = sharesOutstanding;

    copy.outflow = outflow.copy();
    copy.dayVolume = dayVolume.copy();
    copy.statusQ = statusQ;
    copy.bidVolume = bidVolume;
    copy.askVolume = askVolume;
    copy.tradeCount = tradeCount;
    copy.sumAmount = sumAmount.copy();
    copy.dealCounter = dealCounter.copy();
    copy.extraFlow = extraFlow.copy();
    copy.flagX = flagX;
    copy.flagY = flagY;
    copy.flagZ = flagZ;

    copy.depthPrices = new int[depthPrices.length];
    for (int i = 0; i < depthPrices.length; i++) {
      copy.depthPrices[i] = depthPrices[i];
    }
    copy.depthVolumes = new Counter[depthVolumes.length];
    for (int i = 0; i < depthVolumes.length; i++) {
      // Each entry is copied with copy(), so each must be non-null, as it is after reset.
      copy.depthVolumes[i] = depthVolumes[i].copy();
    }
    copy.bid1 = bid1;
    copy.bid2 = bid2;
    copy.bid3 = bid3;
    copy.ask1 = ask1;
    copy.ask2 = ask2;
    copy.ask3 = ask3;
    copy.orderCount = orderCount;
    copy.orderTotal = orderTotal;
    copy.lastVolume = lastVolume;
    copy.entrustBuy = entrustBuy;
    copy.buyTotal = buyTotal.copy();
    copy.entrustSell = entrustSell;
    copy.sellTotal = sellTotal.copy();
    copy.marketCapHint = marketCapHint.copy();
    
    copy.pendingBuy  = pendingBuy.copy();
    copy.pendingSell  = pendingSell.copy();
    copy.pendingAmount  = pendingAmount.copy();
    
    // A null tag becomes an empty string in the copy.
    copy.tag = new String(this.tag == null?"":this.tag);
    copy.timestamp = timestamp;
    copy.hasDetail = hasDetail;
    copy.flagAz = this.flagAz;
    copy.stateNote = this.stateNote;
    copy.remark = this.remark;

    // A null orderBook stays null. Otherwise each Report is copied into a new array of the same
    // length.
    if (orderBook==null)
      copy.orderBook = null;
    else {
      copy.orderBook = new Report[orderBook.length];
      for (int i = 0; i < this.orderBook.length; i++) {
        copy.orderBook[i] = orderBook[i].copy();
      }
    }

    return copy;
  }
}
